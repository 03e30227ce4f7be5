/*
 * Runs the recharge screens as a small state machine: run() reads input and draw() renders the
 * current screen, and both branch on status and on the passage code of the selected channel. The
 * channel list arrives from the server as newline-separated, backtick-delimited text that
 * reqRechargeListResult splits into parallel arrays, one entry per row, while modes and
 * channelData cache icon bytes per channel mode. Confirming a row opens the built-in
 * value/account/password form, requests an order serial, or hands off to a channel-specific class.
 * Server replies come back through the req...Result methods, which store order or rubyUrl and move
 * status on. The list must be loaded and resetChannelData run before rows are drawn, because icon
 * lookups index channelData with the slot getResIdx finds for each mode.
 */
package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.PaySdk;
import scriptAPI.extAPI.ProductList;
import scriptAPI.extAPI.TextLayout;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.channel.ChannelCharge;
import scriptAPI.extAPI.ChannelConfig;
import valneRen.game.channel.ChannelInfoBridge;
import valneRen.game.channel.ChannelLauncher;
import valneRen.game.channel.ChannelSession;
import valneRen.game.channel.ChargePanel;
import valneRen.game.channel.ChargeScreen;
import valneRen.game.channel.CityPay;
import valneRen.game.channel.GatewayPay;
import valneRen.game.channel.GoldPay;
import valneRen.game.channel.MyCardChannel;
import valneRen.game.channel.PassageConfig;
import valneRen.game.channel.PassportLogin;
import valneRen.game.channel.RubyRecharge;
import valneRen.game.channel.SdkPay;
import valneRen.game.channel.TongbutuiPay;
import valneRen.game.channel.WebMoneySession;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.net.RequestQueue;

public class Recharge
{
	/**
	 * Row of the channel list last confirmed in runChargeList; every passage check in draw, run
	 * and the reply handlers indexes channelPassage with it.
	 */
	public static int ChargeList_Sel;
	public static final byte STATUS_APPSTORE   = 6;
	public static final byte STATUS_CHECK_ISRECHARGE = 10;
	public static final byte STATUS_RENREN = 5;
	public static final byte STATUS_TIP = 12;
	public static final byte TIP_TYPE = 0;
	/**
	 * Icon byte cache: slot i holds the image for the channel mode stored in modes[i], or null
	 * until it has been fetched.
	 */
	public static byte[][] channelData;
	public static String[] channelDec;
	public static String[] channelDec1;
	/**
	 * Channel ids from the last list reply, parallel to channelMode, channelName, channelDec,
	 * channelRes and channelPassage; null means the list must be requested again, which destroy()
	 * forces.
	 */
	public static String[] channelId;
	public static String[] channelId1;
	/**
	 * Row shown by the built-in charge form; set by initChargeInfo and used to pick the typeId
	 * that reqCharge sends.
	 */
	public static short channelIdx;
	/**
	 * Channel mode per row; it selects the icon cache slot, so rows with equal modes share one
	 * cached icon.
	 */
	public static int[] channelMode;
	public static int[] channelMode1;
	public static String[] channelName;
	public static String[] channelName1;
	/**
	 * Payment passage code per row; this value alone decides which branch handles a row in each
	 * dispatch of this class.
	 */
	public static int[] channelPassage;
	public static int[] channelPassage1;
	public static String[] channelRes;
	public static String[] channelRes1;
	/**
	 * Taken from the last line of the list reply and passed with channelRes to
	 * ImageDrawer.loadRemote when an icon is fetched.
	 */
	public static String channelResAdress;
	public static String channelResAdress1;
	public static String channelResRoute;
	public static String channelResRoute1;
	/**
	 * Focus inside the form: 0 while the scrollable info panel takes input, 1 while the menu items
	 * do.
	 */
	public static byte chargeInfo_mainidx;
	/**
	 * Parsed form of chargeValue; updated only when the typed text is numeric, and multiplied by
	 * 100 before sending unless rawAmount is set.
	 */
	public static int chargeValueInt;
	/**
	 * Focus on the list screen: 0 while the item list takes input, 1 while the button row does.
	 */
	public static byte chargelist_mainidx;
	/**
	 * Shared by the list, form and amount screens; each init method rewrites it together with
	 * panelWidth, so draw code uses whatever the last init set.
	 */
	static int panelHeight;
	/**
	 * Height of the scrollable icon-and-description panel at the top of the form, computed in
	 * initChargeInfo and reused by drawChargeInfo for the row layout.
	 */
	public static int info_Infopanle_H;
	/**
	 * True from the list request until its reply arrives; while set the list shows a waiting text
	 * and reqRubyUrl refuses to send.
	 */
	public static boolean isReqChargeList;
	static short panelX;
	static short panelY;
	/**
	 * Channel mode bound to each icon cache slot, -1 for a free slot; parallel to channelData.
	 */
	public static int[] modes;
	/**
	 * When true the typed value is sent as it is and the form skips its field checks; when false
	 * the value is multiplied by 100.
	 */
	static boolean rawAmount;
	/**
	 * A value of -1 makes reqRubyUrlResult work silently: it neither closes the tip panel nor
	 * shows its error texts.
	 */
	private static int rubyReqType;
	/**
	 * Order serial from the last order-serial reply; null while a request is pending or after a
	 * failure, which keeps the amount screen from drawing or running.
	 */
	public static String order;
	/**
	 * Gateway address: null or empty means not fetched, "-1" marks a request in flight so
	 * reqRubyUrl does not send twice, anything else is the fetched address.
	 */
	public static String rubyUrl;
	/**
	 * Current screen; draw and run branch on it, using the values named by the constants here plus
	 * 10 for the closing check set by init.
	 */
	public static byte status;
	public static final byte status_GB      = 3;
	public static final byte status_chargesure = 2;
	public static final byte status_goldtip = 4;
	public static final byte status_info    = 1;
	public static final byte status_list    = 0;
	public static final byte status_secondlist = 99;
	/**
	 * These sizes are computed once when the class loads, from the screen size at that moment; a
	 * later screen change does not update them.
	 */
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int panelWidth   = TipPanel.dialogWidth - 10;
	/**
	 * Scale unit of 5 pixels per 240 of screen width, so a 480-pixel-wide screen gives 10 and
	 * buttonSize then becomes 2*10+40 = 60.
	 */
	static int unitScaleX = screenWidth * 5 / 240;
	static int unitScaleY = screenHeight * 5 / 320;
	static int bottomBarHeight = TipPanel.iconHeight(8);
	static int lineHeight = Graphics.getFontHeight();
	static int buttonSize = unitScaleX * 2 + 40;
	static int wideButtonSize = unitScaleX * 2 + 60;
	public static int zhifubao = 0;
	/**
	 * Amount typed on the amount screen (status 3); starts as "1" and must be numeric before
	 * productOrder acts on it.
	 */
	public static String chargeNumGold;
	static String orderSuffix;
	public static String chargeValue;
	public static String chargeAccount;
	public static String chargePassword;
	public static boolean commodityResult;

	/**
	 * Gives the text fields non-null starting values so the first equals checks in the run and
	 * draw methods do not meet null.
	 */
	static
	{
	  chargeNumGold = "1";
	  orderSuffix = "";
	  chargeValue = "";
	  chargeAccount = "";
	  chargePassword = "";//充值密码
	  commodityResult = true;
	}

  static int checkIdle()
  {
    return 0;
  }

  static void onStateChanged(int paramInt)
  {
  }

  static void onEnter()
  {
  }

  static void onExit()
  {
  }

  static int runRenrenStep()
  {
    return 0;
  }

  /**
   * Tears down the list and form menus and clears pending input; dropping channelId makes the next
   * init or initJumpChargeList fetch the channel list again.
   */
  public static void destroy()
  {
    MenuGroup.removeGroup("rechargelist", true);
    MenuGroup.removeGroup("chargeInfo", true);
    ItemList.removeList("chargeInfo");
    InputState.clearInput();
    channelId = null;
  }

  /**
   * Draws one frame for the current status; an open tip panel takes the frame instead, so the
   * screen under it is not drawn while a message is up.
   */
  public static void draw()
  {
    if (TipPanel.isShowing())
    {
      TipPanel.setDialogOpen(false);
      TipPanel.drawScreen();
    }
    else if (status == 0)
    {
      drawChargeList();
    }
    else if (status == 1)
    {
      // Status 1 picks the form renderer by passage: 2713-2715 and 6400-6402 go to ChargePanel,
      // 3401 to ChannelCharge, and passages not listed in these checks to drawChargeInfo.
      if (channelPassage[ChargeList_Sel] == 9900)
      {
      }
      else if ((channelPassage[ChargeList_Sel] != 2713) && (channelPassage[ChargeList_Sel] != 2714) && (channelPassage[ChargeList_Sel] != 2715))
      {
        if ((channelPassage[ChargeList_Sel] != 6400) && (channelPassage[ChargeList_Sel] != 6401) && (channelPassage[ChargeList_Sel] != 6402))
        {
          if ((channelPassage[ChargeList_Sel] != 2901) && (channelPassage[ChargeList_Sel] != 2902) && (channelPassage[ChargeList_Sel] != 2903)
            && (channelPassage[ChargeList_Sel] != 2904) && (channelPassage[ChargeList_Sel] != 2905) && (channelPassage[ChargeList_Sel] != 2911) && (channelPassage[ChargeList_Sel] != 2912) && (channelPassage[ChargeList_Sel] != 2910))
          {
            if (channelPassage[ChargeList_Sel] == 3401)
            {
              ChannelCharge.drawChargeInfo();
            }
            else
            {
              drawChargeInfo();
            }
          }
        }
        else
        {
          ChargePanel.drawPanel();
        }
      }
      else
      {
        ChargePanel.drawPanel();
      }
    }
    else if (status == 2)
    {
      TipPanel.drawScreen();
    }
    else if (status == 99)
    {
      // Status 99 is the second-level list: card lists for 3402 and 3403, the product list for
      // 4100.
      if ((channelPassage[ChargeList_Sel] == 3402) || (channelPassage[ChargeList_Sel] == 3403))
      {
        ChannelCharge.drawCardList();
      }
      else if (channelPassage[ChargeList_Sel] == 4100)
      {
        RubyRecharge.drawRechargeList();
      }
    }
    else if (status == 3)
    {
    	// The amount screen waits for the order serial; until reqRechargeOrderResult stores one,
    	// nothing is drawn.
    	if (order != null) {
    		drawGb();
    	}
    }
    else if (status == 4)
    {
      TipPanel.drawScreen();
    }
    else if (status == 5)
    {
      drawRenren();
    }
    else if (status == 6)
    {
    }
    else if (status == 12)
    {
      TipPanel.drawScreen();
    }
  }
  
  /**
   * Draws the icon of list row idx at (x, y) and returns its width and height so callers can place
   * text beside it. On a cache miss it fetches the bytes and registers them with Graphics, but
   * this frame still draws image 2126 and reports that size; the fetched icon appears from the
   * next frame. Requires resetChannelData to have given channelMode[idx] a slot, since getResIdx
   * returns -1 for an unknown mode.
   */
  public static int[] drawChannelImage(int idx, int x, int y)
  {
    int i = getResIdx(channelMode[idx]);
    
    int width;
    int height;
    if (channelData[i] == null)
    {
      byte[] arrayOfByte = null;
      // Rows with a null or empty resource name do not fetch anything.
      if ((channelRes[idx] != null) && (!channelRes[idx].equals(""))) {
        arrayOfByte = ImageDrawer.loadRemote(channelResAdress, channelResRoute, channelRes[idx], false);
      }
      if (arrayOfByte != null)
      {
    	  // The slot is keyed by mode, so every row sharing this mode uses these bytes from now
    	  // on.
    	  channelData[i] = arrayOfByte;
        Graphics.putImage(channelRes[idx], channelData[i]);
      }
      // placeholder image until the channel icon is loaded
      width = ImageDrawer.getWidth(2126, 0);
      height = ImageDrawer.getHeight(2126, 0);
      ImageDrawer.draw(2126, x, y, 0);
    }
    else
    {
      width = Graphics.getImageWidth(channelRes[idx]);
      height = Graphics.getImageHeight(channelRes[idx]);
      Graphics.drawImage(channelRes[idx], x, y, 0, 0);
    }
    
    return new int[] { width, height };
  }

  /**
   * Draws the built-in form for channelIdx: a scrollable panel with icon, name and description,
   * then labelled rows for value, account and password showing the texts typed so far. The row
   * positions must match initChargeInfo, which placed the menu items with the same gap formula.
   */
  public static void drawChargeInfo()
  {
    GameDialogs.showMessageShort((short)322);

    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);

    MenuGroup.drawMenu("chargeInfo", chargeInfo_mainidx == 1, true);

    int x = GameDialogs.panelRect[0] + 10;
    int y = GameDialogs.panelRect[4] + 5;

    InfoPanelCache.drawPanel("chargeInfo", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 15, y + 2, info_Infopanle_H - 7);

    // The clip is saved and restored around the scrolled content so the icon and description stay
    // inside the panel.
    int[] arrayOfInt = Graphics.getClip();

    Graphics.setClip(GameDialogs.panelRect[0], y + 5, GameDialogs.panelRect[2] - 20, info_Infopanle_H - 5);

    // Element 5 of the panel data serves as the scroll offset and is subtracted from every y drawn
    // inside the clip.
    short s = InfoPanelCache.getPanel("chargeInfo")[5];

    int[] imageSize = drawChannelImage(channelIdx, x, y + 5 - s);

    int i = imageSize[0];
    int j = imageSize[1];

    // The name sits on the icon's bottom line, at y + 5 + iconHeight - lineHeight, right of the
    // icon.
    TipPanel.drawText(channelName[channelIdx], x + 5 + i, y + 5 + j - lineHeight - s, 0, 8321219);

    Graphics.setColor(3328089);

    Graphics.drawTextBox(channelDec[channelIdx], x, y + 5 + j - s, x, y + 5, panelWidth - 10, info_Infopanle_H - 5);

    Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);

    TipPanel.drawLabelSlot(x, y + info_Infopanle_H, 10, panelWidth - 10, "", false);

    // The width stored for chargeInfo_password bounds how much of each typed text is drawn in all
    // three rows.
    int k = CommandBuffer.getCommandValue("chargeInfo_password");

    // Gap between rows: the space under the info panel, minus three row heights and 20 pixels,
    // shared by four gaps; e.g. panelHeight 300, panel 100 and rows of 30 give (300-100-90-20)/4 =
    // 22.
    int m = (panelHeight - info_Infopanle_H - TipPanel.iconHeight(11) * 3 - 20) / 4;

    int n = info_Infopanle_H + m + 5 + y;

    int i1 = GameDialogs.panelRect[4] + info_Infopanle_H + 5 + m;

    // The text is centered in its row: a 30-pixel row and a 16-pixel font put it 7 pixels down.
    n = i1 + (TipPanel.iconHeight(11) - Graphics.getFontHeight()) / 2;

    int i2 = MenuGroup.getItemX("chargeInfo", "chargeInfo_value");

    TipPanel.drawText(TextTable.getText(1772, "", (String[][])null), x + 5, n, 0, 13421772);

    TipPanel.drawTrimmedText(chargeValue, i2 + 5, n, k, 16711680);

    // Each following row starts one row height plus one gap lower.
    n += TipPanel.iconHeight(11) + m;

    i2 = MenuGroup.getItemX("chargeInfo", "chargeInfo_account");

    TipPanel.drawText(TextTable.getText(1773, "", (String[][])null), x + 5, n, 0, 13421772);

    TipPanel.drawTrimmedText(chargeAccount, i2 + 5, n, k, 16711680);

    n += TipPanel.iconHeight(11) + m;

    i2 = MenuGroup.getItemX("chargeInfo", "chargeInfo_password");

    TipPanel.drawText(TextTable.getText(1367, "", (String[][])null)+"", x + 5, n, 0, 13421772);

    TipPanel.drawTrimmedText(chargePassword, i2 + 5, n, k, 16711680);
  }


  /**
   * Draws the channel list: a header image, the button row, and either the scrollable rows with
   * icon, name and description or a waiting or empty-list text.
   */
  public static void drawChargeList()
  {
    GameDialogs.showMessageShort((short)8890);

    MenuGroup.drawMenu("rechargelist", chargelist_mainidx == 1, true);

    ImageDrawer.draw(3294, GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - ImageDrawer.getWidth(3294, 0)) / 2, GameDialogs.panelRect[4] + 5, 0);

    short[] arrayOfShort = ItemList.getListMetrics("rechargelist");
 
    if (arrayOfShort == null) { arrayOfShort = new short[0]; }

    short k = arrayOfShort[0];
    short m = arrayOfShort[1];
    short i1 = arrayOfShort[2];
    short i2 = arrayOfShort[3];

    TipPanel.drawLabelSlot(GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5 + lineHeight, 10, GameDialogs.panelRect[2] - 10, "", false);

    // Rows are drawn only after the reply has arrived and at least one row exists; otherwise the
    // waiting text shows while isReqChargeList is set, and the empty-list text after.
    if ((ItemList.getItemCount("rechargelist") > 0) && (!isReqChargeList))
    {
      ItemList.drawList("rechargelist", k + i1, m, i2);

      // Row height is element 5 (total content height) split over the rows, less 3 pixels of
      // spacing; e.g. 300 over 5 rows gives 57.
      int i3 = arrayOfShort[5] / ItemList.getItemCount("rechargelist") - 3;

      // Element 4 is the scroll offset, subtracted from each row's offset to get its screen
      // position.
      short i4 = arrayOfShort[4];

      int[] arrayOfInt2 = Graphics.getClip();

      Graphics.setClip(k, m, i1, i2);

      for (int i5 = 0; i5 < ItemList.getItemCount("rechargelist"); i5++)
      {
        int i6 = ItemList.getItemOffset("rechargelist", i5);

        // skip rows outside the visible area
        if ((i6 + i3 - i4 <= 0) || (i6 - i4 > i2))
        {
          continue;
        }

        // Only the selected row is highlighted, and only while focus is on the list rather than
        // the buttons.
        int i7 = (ItemList.getSelectedIndex("rechargelist") == i5) && (chargelist_mainidx == 0) ? 1 : 0;

        TipPanel.drawFramed(5, k, m + i6 - i4, i1, i3);

        int i9 = m - i4 + i6;

        // Same lazy fetch as drawChannelImage, but here the icon is centered vertically in its
        // row.
        int i10 = getResIdx(channelMode[i5]);

        int i11;
        if (channelData[i10] == null)
        {
          byte[] arrayOfByte2 = null;
          if ((channelRes[i5] != null) && (!channelRes[i5].equals(""))) {
            arrayOfByte2 = ImageDrawer.loadRemote(channelResAdress, channelResRoute, channelRes[i5], false);
          }
          if (arrayOfByte2 != null)
          {
        	channelData[i10] = arrayOfByte2;
            Graphics.putImage(channelRes[i5], channelData[i10]);
          }
          i11 = ImageDrawer.getWidth(2126, 0);
         
          ImageDrawer.draw(2126, k + 5, (i3 - ImageDrawer.getHeight(2126, 0)) / 2 + i9, 0);
        }
        else
        {
          i11 = Graphics.getImageWidth(channelRes[i5]);
      
          int i12 = Graphics.getImageHeight(channelRes[i5]);
          
          Graphics.drawImage(channelRes[i5], k + 5, (i3 - i12) / 2 + i9, 0, 0);
        }

        // The name sits a third of the way down the space left after two text lines; the
        // description sits two thirds down plus one line.
        TipPanel.drawText(channelName[i5], k + 10 + i11, (i3 - lineHeight * 2) / 3 + i9, 0, 8321219);

        // Width left for the description after the icon and 15 pixels of margin.
        int i14 = i1 - 15 - i11;

        if ((channelDec[i5] != null) && (!channelDec[i5].equals("")))
        {
          // The description scrolls only on the selected row and only when it is wider than that
          // space; each row keeps its own RollField keyed by its index.
          RollField.draw("channelName" + i5, channelDec[i5], i11 + (k + 10), i9 + (i3 - lineHeight * 2) * 2 / 3 + lineHeight, i14, (i7 != 0) && (i14 < Graphics.stringWidth(channelDec[i5])), 3328089);
        }

        if (i7 != 0)
        {
          // The highlight frame reaches 2 to 3 pixels beyond the row on each side.
          TipPanel.drawFramed(3, k - 2, m + i6 - 3 - i4, i1 + 4, i3 + 6);
        }
      }

      Graphics.setClip(arrayOfInt2[0], arrayOfInt2[1], arrayOfInt2[2], arrayOfInt2[3]);
    }
    else
    {
      if (isReqChargeList) {
        TipPanel.enableGlass();
      }
      TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 10 + lineHeight, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 15 - lineHeight);

      String i15 = isReqChargeList ? TextTable.getText(1731, "", (String[][])null) : TextTable.getText(1761, "", (String[][])null);
      TipPanel.drawOutlinedText(i15, k + 5, m + 10, 8321219, 0, 0);
    }
  }

  /**
   * Draws the amount dialog centered on screen: title bar, the order serial line, and the typed
   * amount, using the panel position and size set by initGb.
   */
  public static void drawGb()
  {
    int i3 = TipPanel.iconHeight(9);

    TipPanel.drawSlot((screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2, 9, panelWidth, 3076, false);

    TipPanel.drawFramed(4, (screenWidth - panelWidth) / 2, (screenHeight - panelHeight) / 2 + i3, panelWidth, panelHeight - i3);

    TipPanel.drawFramed(5, panelX + 5, panelY + i3 + 5, panelWidth - 10, panelHeight - i3 - 15 - bottomBarHeight);

    MenuGroup.drawMenuSimple("", true);

    int i12 = panelX + 10;
    int i13 = panelY + i3 + 5;
    // Vertical gap: the content area minus two text lines, split into three.
    int i14 = (panelHeight - i3 - 15 - bottomBarHeight - lineHeight * 2) / 3;

    // The order line joins a fixed label text with the serial and orderSuffix; it scrolls when
    // wider than the panel minus 20 pixels.
    String str = TextTable.getText(1775, "", (String[][])null) + order + orderSuffix;

    int i15 = MenuGroup.getItemY("", "");

    TipPanel.drawText(TextTable.getText(1774, "", (String[][])null), i12, i15 - (lineHeight - TipPanel.iconHeight(11)) / 2, 0, 3381657);

    RollField.draw("illu", str, i12, i15 + lineHeight + i14, panelWidth - 20, Graphics.stringWidth(str) > panelWidth - 20, 3328089);

    // An empty amount is not drawn; runGb only replaces chargeNumGold with non-empty text, so the
    // last value stays visible.
    if (!chargeNumGold.equals(""))
    {
      int i16 = MenuGroup.getItemX("", "");

      TipPanel.drawTrimmedText(chargeNumGold, i16, i15 - (lineHeight - TipPanel.iconHeight(11)) / 2, panelWidth / 2, 16383799);
    }
  }

  static void drawRenren()
  {
  }

  /**
   * Linear search of modes for a channel mode; returns its cache slot or -1. A mode stored twice
   * returns its first slot.
   */
  public static int getResIdx(int paramInt)
  {
    for (int i = 0; i < modes.length; i++)
    {
      if (modes[i] == paramInt) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same search as getResIdx but returns the cached bytes, or null when the mode has no slot or
   * nothing has been loaded for it.
   */
  public static byte[] gettChannelData(int paramInt)
  {
    for (int i = 0; i < modes.length; i++)
    {
      if (modes[i] == paramInt)
      {
        return channelData[i];
      } 
    }
    return null;
  }

  /**
   * Entry point of the recharge screen; chooses between the closing check and the channel list.
   */
  public static void init()
  {
    if (PlatformInfo.getChannelName().startsWith(""))
    {
      // Status 10 makes run() return 0 once no tip panel is open, so the screen closes after the
      // message is dismissed.
      status = 10;

      TipPanel.showMessage(TextTable.getText(1761, "", (String[][])null));
    }
    else
    {
      status = 0;

      // A null channelId means no list is held; the request is sent, and isReqChargeList makes the
      // list show its waiting text until the reply calls initChargeList again.
      if (channelId == null)
      {
        isReqChargeList = true;

        reqRechargeList();
      }
      initChargeList();
    }
  }

  /**
   * Prepares the built-in form for list row idx: sizes the info panel from the icon and the
   * wrapped description, rebuilds the chargeInfo menu with three input rows and two buttons, and
   * clears any values typed before.
   */
  public static void initChargeInfo(int idx)
  {
    channelIdx = (short)idx;
    panelWidth = GameDialogs.panelRect[2] - 10;
    panelHeight = GameDialogs.panelRect[5] - 10;

    String[] strs = { "", "", "", "", "" };

    int i     = Graphics.stringWidth(TextTable.getText(1367, "", (String[][])null) + ": ");
    int j     = panelWidth - 30 - i;
    // Before the icon is cached its height is 0 or less, so 48 pixels are reserved instead.
    int k     = Graphics.getImageHeight(channelRes[channelIdx]);

    if (k <= 0) { k = 48; }

    int i1 = TipPanel.wrapHeight(channelDec[channelIdx], panelWidth - 15);

    // e.g. a 48-pixel icon and 40 pixels of wrapped text give a 93-pixel panel.
    info_Infopanle_H = k + i1 + 5;

    // Space under the info panel for the rows and buttons, keeping 10 pixels as margin.
    int i2 = panelHeight - info_Infopanle_H - 10;

    InfoPanelCache.removePanel("chargeInfo");

    InfoPanelCache.addPanelData("chargeInfo", new short[] { (short)(GameDialogs.panelRect[0] + 10), (short)(GameDialogs.panelRect[4] + 10), (short)(GameDialogs.panelRect[2] - 30), (short)info_Infopanle_H });

    InfoPanelCache.setRange("chargeInfo", panelWidth - 15, info_Infopanle_H);

    int i3 = TipPanel.iconHeight(11);
    // Same four-gap split of three rows as drawChargeInfo, so the labels drawn there line up with
    // these items.
    int i4 = (i2 - i3 * 3 - 10) / 4;

    MenuGroup.removeGroup("chargeInfo", true);
    // The order of these five commands matches the indexes runChargeInfo tests: 0 value, 1
    // account, 2 password, 3 submit, 4 back.
    CommandBuffer.addCommandEx(strs[0], 11, -1, -1, "", j);
    CommandBuffer.addCommandEx(strs[1], 11, -1, -1, "", j);
    CommandBuffer.addCommandEx(strs[2], 11, -1, -1, "", j);
    CommandBuffer.addCommandEx(strs[3], 40, 3076, 3076, "", buttonSize);
    CommandBuffer.addCommandEx(strs[4], 40, 2547, 2547, "", buttonSize);

    // Item positions are added only when addGroup returns 0.
    if (MenuGroup.addGroup("chargeInfo") == 0)
    {
      int i5 = GameDialogs.panelRect[0] + 10;
      int i6 = GameDialogs.panelRect[4] + info_Infopanle_H + 5 + i4;

      // Inputs start right of the widest label (the password label plus ": ") and step down by one
      // row height plus one gap.
      MenuGroup.addRollItem("chargeInfo", strs[0], i5 + i + 10, i6);
      i6 += i3 + i4;
      MenuGroup.addRollItem("chargeInfo", strs[1], i5 + i + 10, i6);
      i6 += i3 + i4;
      MenuGroup.addRollItem("chargeInfo", strs[2], i5 + i + 10, i6);
      // Both buttons sit 15 pixels above the panel bottom, one at each side.
      i6 = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - TipPanel.iconHeight(40);
      MenuGroup.addRollItem("chargeInfo", strs[3], GameDialogs.panelRect[0], i6);
      MenuGroup.addRollItem("chargeInfo", strs[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), i6);
    }

    chargeValue = "";
    chargeAccount = "";
    chargePassword = "";
    chargeValueInt = 0;
    // Focus starts on the menu items, not on the info panel.
    chargeInfo_mainidx = 1;
  }

  /**
   * Rebuilds the list screen: one button at the bottom right, and an item list with one row per
   * entry in channelId.
   */
  public static void initChargeList()
  {
    String[] arrayOfString = { "" };

    panelWidth = GameDialogs.panelRect[2] - 10;
    // One text line is taken from the height for the header.
    panelHeight = (GameDialogs.panelRect[5] - 10 - lineHeight);

    int i = TipPanel.iconWidth(40);
    int j = TipPanel.iconHeight(40);

    MenuGroup.removeGroup("rechargelist", true);
    CommandBuffer.addCommandEx(arrayOfString[0], 40, 2547, 2547, "", i);

    if (MenuGroup.addGroup("rechargelist") == 0) {
      MenuGroup.addRollItem("rechargelist", arrayOfString[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - i, GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - j);
    }

    ItemList.removeList("rechargelist");

    // Rows are two text lines high but at least 50 pixels; e.g. a 20-pixel font still gives 50.
    int k = lineHeight * 2;

    if (k < 50) { k = 50; }

    if (ItemList.addList("rechargelist", new short[] { (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 15 + lineHeight), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 25 - lineHeight) }) == 0)
    {
      // With no channelId yet the list stays empty; reqRechargeListResult calls this again after
      // filling the arrays.
      if (channelId != null)
      {
        for (int m = 0; m < channelId.length; m++)
        {
          ItemList.addItem("rechargelist", k);
        }
      }
    }
    // Focus returns to the list.
    chargelist_mainidx = 0;
  }

  /**
   * Lays out the amount dialog: a numeric input after its label and two buttons along the bottom.
   */
  public static void initGb()
  {
    String[] arrayOfString = { "", "", "" };

    int i = TipPanel.iconHeight(9);

    // The dialog is four fifths of the dialog width and half of listBottom high, centered on
    // screen.
    panelWidth = TipPanel.dialogWidth * 4 / 5;
    panelHeight = TipPanel.listBottom / 2;
    panelX = (short)((screenWidth - panelWidth) / 2);
    panelY = (short)((screenHeight - panelHeight) / 2);

    int i1 = (panelHeight - i - 15 - bottomBarHeight - lineHeight * 2) / 3;
    int j = panelWidth / 2;
    // Input width is half the panel but no more than what remains after the label and 20 pixels;
    // e.g. panel 200 and label 120 give min(100, 60) = 60.
    int k = panelWidth - 20 - Graphics.stringWidth(TextTable.getText(1774, "", (String[][])null)) < j ? panelWidth - 20 - Graphics.stringWidth(TextTable.getText(1774, "", (String[][])null)) : j;

    MenuGroup.removeGroup("", true);
    CommandBuffer.addCommandEx(arrayOfString[0], 11, -1, -1, "", k);
    CommandBuffer.addCommandEx(arrayOfString[1], 8, 2570, 2570, "", buttonSize);
    CommandBuffer.addCommandEx(arrayOfString[2], 8, 2547, 2547, "", buttonSize);
    if (MenuGroup.addGroup("") == 0) {
      // Index 0 is the input; indexes 1 and 2 are the buttons runGb maps to confirm and cancel.
      MenuGroup.addRollItem("", arrayOfString[0], panelX + 10 + Graphics.stringWidth(TextTable.getText(1774, "", (String[][])null)), panelY + i + 5 + i1);
      MenuGroup.addRollItem("", arrayOfString[1], panelX + 5, panelY + panelHeight - 5 - bottomBarHeight);
      MenuGroup.addRollItem("", arrayOfString[2], panelX + panelWidth - 5 - buttonSize, panelY + panelHeight - 5 - bottomBarHeight);
    }
  }

  /**
   * Shows a two-button dialog with the given text; status 4 makes run() restart the recharge
   * screen through init() when the recharge key is chosen, or close it otherwise.
   */
  public static void initGoldTip(String paramString)
  {
    TipPanel.showDialog(paramString, new String[] { TipPanel.rechargeKey, TipPanel.returnKey }, new short[] { 2557, 2547 }, new String[] { "", "" }, 0);
    status = 4;
  }

  /**
   * Opens the list screen directly, requesting the channel list first when none is held.
   */
  public static void initJumpChargeList()
  {
    status = 0;

    if (channelId == null)
    {
      isReqChargeList = true;

      reqRechargeList();
    }
    initChargeList();
  }

  /**
   * Acts on the amount screen's confirm: checks that the amount is a number and that an order
   * serial exists, then hands the amount to the payer tied to the selected passage.
   */
  public static void productOrder()
  {
      // An empty or non-numeric amount stops here with a message, before the order serial is
      // checked.
      if ((chargeNumGold.equals("")) || (!ScreenInfo.isNumeric(chargeNumGold)))
      {
          TipPanel.showMessage(TextTable.getText(1737, "", (String[][]) null));
      } else if ((order == null) || (order.equals("")))
      {
          TipPanel.showMessage(TextTable.getText(1754, "", (String[][]) null));
      } else {
          if (channelPassage == null) {
              return;
          }
          // 9600 and 6500 set the amount on their payer and start payment; 9602 submits the serial
          // and amount together.
          if ((channelPassage[ChargeList_Sel] == 9600)) {
              GoldPay.setAmount(chargeNumGold);
              GoldPay.pay();
          } else if ((channelPassage[ChargeList_Sel] == 9602))
          {
        	  ChannelConfig.submitOrder(order, chargeNumGold);

          } else if ((channelPassage[ChargeList_Sel] == 1000) || (channelPassage[ChargeList_Sel] == 1001) || (channelPassage[ChargeList_Sel] == 1002) || (channelPassage[ChargeList_Sel] == 1003) || (channelPassage[ChargeList_Sel] == 1004) ||
              (channelPassage[ChargeList_Sel] == 1300) || (channelPassage[ChargeList_Sel] == 6600) || (channelPassage[ChargeList_Sel] == 321) || (channelPassage[ChargeList_Sel] == 1301) || (channelPassage[ChargeList_Sel] == 9700) || (channelPassage[ChargeList_Sel] == 1900) || (channelPassage[ChargeList_Sel] == 2000) || (channelPassage[ChargeList_Sel] == 6000) || (channelPassage[ChargeList_Sel] == 700) ||
              (channelPassage[ChargeList_Sel] == 800) || (channelPassage[ChargeList_Sel] == 801) || (channelPassage[ChargeList_Sel] == 1500) || (channelPassage[ChargeList_Sel] == 3000) || (channelPassage[ChargeList_Sel] == 3101) || (channelPassage[ChargeList_Sel] == 3102) || (channelPassage[ChargeList_Sel] == 3103) || (channelPassage[ChargeList_Sel] == 3104) || (channelPassage[ChargeList_Sel] == 3105) ||
              (channelPassage[ChargeList_Sel] == 3106) || (channelPassage[ChargeList_Sel] == 1600) || (channelPassage[ChargeList_Sel] == 1700) || (channelPassage[ChargeList_Sel] == 5900) ||
              (channelPassage[ChargeList_Sel] == 2201) || (channelPassage[ChargeList_Sel] == 2202) || (channelPassage[ChargeList_Sel] == 2203) || (channelPassage[ChargeList_Sel] == 2204) || (channelPassage[ChargeList_Sel] == 2400) || (channelPassage[ChargeList_Sel] == 4300)) {
          } else if ((channelPassage[ChargeList_Sel] == 6500)) {
              CityPay.setAmount(chargeNumGold);
              CityPay.pay();
          } else if ((channelPassage[ChargeList_Sel] != 5100) && (channelPassage[ChargeList_Sel] != 5103) && (channelPassage[ChargeList_Sel] == 5104)) {
          }
      }
  }

  /**
   * Queues request 12, the charge order carrying the channel typeId, amount, account and password;
   * the text values are percent-encoded and areaKey is appended as it stands.
   */
  public static void reqCharge(String paramString1, int paramInt, String paramString2, String paramString3)
  {
    RequestQueue.enqueue(12, new StringBuffer().append("asset/charge/order.action?session=").append(RequestQueue.getPrimaryUrl()).append("&typeId=").append(encodeQueryValue(paramString1)).append("&amount=").append(paramInt).append("&account=").append(encodeQueryValue(paramString2)).append("&password=").append(encodeQueryValue(paramString3)).append("&areaKey=").append(LoginFlow.serverAddress).append("&target=1,91").toString());
  }

  /**
   * Percent-encodes a query value: ASCII letters, digits and -_.* pass through, every other char
   * below 0x80 becomes % plus two uppercase hex digits, and chars at 0x80 or above are kept as
   * they are. e.g. "a b@" becomes "a%20b%40". Null is returned unchanged.
   */
  private static String encodeQueryValue(String value)
  {
    if (value == null) {
      return value;
    }
    String hex = "0123456789ABCDEF";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      boolean plain = (c >= 0x80) || ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || ("-_.*".indexOf(c) >= 0);
      if (plain)
      {
        sb.append(c);
      }
      else
      {
        // Only the low 8 bits are encoded, which covers every char reaching this branch since
        // higher ones were kept.
        sb.append('%').append(hex.charAt((c >> 4) & 15)).append(hex.charAt(c & 15));
      }
    }
    return sb.toString();
  }

  /**
   * Handles the charge reply split on backticks and expects at least two fields: a negative first
   * field shows the server's text from field 1; otherwise a success text is shown with field 1
   * after the order label.
   */
  public static void reqChargeResult(String paramString)
  {
    String[] arrayOfString = TextLayout.split(paramString, "`");

    if ((arrayOfString[0].startsWith("-")) && (ScreenInfo.parseInt(arrayOfString[0]) < 0))
    {
      TipPanel.showMessage(arrayOfString[1]);
    }
    else
    {
      TipPanel.showMessage(new StringBuffer().append(TextTable.getText(1736, "", (String[][])null)).append("").append(TextTable.getText(1775, "", (String[][])null)).append(arrayOfString[1]).toString());
    }
  }

  /**
   * Applies a commodity check code: 0 closes the tip and lets the amount screen run, -1 and 1
   * block it with different messages, other codes change nothing. While commodityResult is false
   * run() returns 0 in status 3.
   */
  public static void reqInitCommodityResult(int i)
  {
    switch(i){
    case 0:
    	TipPanel.setOpen(false);
    	commodityResult=true;
    	break;
    case -1:
    	commodityResult = false;
    	TipPanel.showMessage(TextTable.getText(1759,"",(String[][])null));
    	break;
    case 1:
    	commodityResult = false;
        TipPanel.showMessage(TextTable.getText(1732,"",(String[][])null));
        break;
    }
  }

  /**
   * Queues request 11 for the channel list.
   */
  public static void reqRechargeList()
  {
    RequestQueue.enqueue(11, new StringBuffer().append("asset/type/list.action?session=").append(RequestQueue.getPrimaryUrl()).append("&target=1,2,3,5,6,7,21,91").toString());
  }

  /**
   * Parses the channel list reply. A negative first backtick field is an error: English clients
   * get a fixed text, others the server's text from field 1. Otherwise each line but the last
   * becomes one row and the last holds the icon address and route; the icon cache is then extended
   * and the list rebuilt.
   */
  public static void reqRechargeListResult(String paramString)
  {
    // Cleared first so the list stops showing the waiting text whatever the outcome.
    isReqChargeList = false;

    String[] arrayOfString1 = TextLayout.split(paramString, "`");

    if ((arrayOfString1[0].startsWith("-")) && (ScreenInfo.parseInt(arrayOfString1[0]) < 0))
    {
      if (LoginFlow.isEnglishClient())
      {
        TipPanel.showMessage(TextTable.getText(1761, "", (String[][])null));
      }
      else
      {
        TipPanel.showMessage(arrayOfString1[1]);
      }
    }
    else
    {
      String[] arrayOfString2 = TextLayout.splitWithOptions(paramString, "\n", false);

      int i = arrayOfString2.length;

      // A reply whose first line is empty counts as an empty list; it is logged and the empty-list
      // text shown.
      if ((i > 0) && (!arrayOfString2[0].equals("")))
      {
        if (!"".equals(LoginFlow.resourcePath)) {
          ImageDrawer.preload(ServerSession.getStorage(), LoginFlow.resourcePath, 5120);
        }
        // A reply of n lines yields n - 1 rows; e.g. three lines give two channels, and the third
        // carries the address.
        channelId = new String[i - 1];
        channelMode = new int[i - 1];
        channelName = new String[i - 1];
        channelDec = new String[i - 1];
        channelRes = new String[i - 1];

        channelPassage = new int[i - 1];
        // every line but the last describes one channel
        for (int j = 0; j < i - 1; j++)
        {
          String[] arrayOfString3 = TextLayout.splitWithOptions(arrayOfString2[j], "`", false);

          channelId[j] = arrayOfString3[0];
          channelMode[j] = ScreenInfo.parseInt(arrayOfString3[1]);
          channelName[j] = arrayOfString3[2];
          channelPassage[j] = ScreenInfo.parseInt(arrayOfString3[3]);
          // Fields are id, mode, name, passage, then either just the resource (5 fields, empty
          // description) or description and resource (6 or more). With fewer than 5 fields the
          // description and resource stay null, but the row is still listed.
          if (arrayOfString3.length == 5)
          {
            channelDec[j] = "";
            channelRes[j] = arrayOfString3[4];
          }
          else
          {
            if (arrayOfString3.length <= 5) {
              continue;
            }
            channelDec[j] = arrayOfString3[4];
            channelRes[j] = arrayOfString3[5];
          }
        }

        // the last line holds the resource address and route
        String[] arrayOfString4 = TextLayout.split(arrayOfString2[(i - 1)], "`");

        channelResAdress = arrayOfString4[0];
        channelResRoute = arrayOfString4[1];

        // Must follow the array fill: every new mode needs a cache slot before any row is drawn.
        resetChannelData();

        initChargeList();
      }
      else {
      	ScreenInfo.log(paramString);

        TipPanel.showMessage(TextTable.getText(1761, "", (String[][])null));
      }
    }
  }

  /**
   * Queues request 13 for a new order serial, adding the selected row's typeId once the list is
   * loaded. Clearing order first keeps the amount screen idle until reqRechargeOrderResult stores
   * the new serial; a notice stays up meanwhile.
   */
  public static void reqRechargeOrder()
  {
    String str = new StringBuffer().append("asset/charge/order-serial.action?session=").append(RequestQueue.getPrimaryUrl()).append("&areaKey=").append(LoginFlow.serverAddress).toString();

    if (channelPassage != null) {
      str = new StringBuffer().append("asset/charge/order-serial.action?session=").append(RequestQueue.getPrimaryUrl()).append("&typeId=").append(channelId[ChargeList_Sel]).append("&areaKey=").append(LoginFlow.serverAddress).toString();
    }
    RequestQueue.enqueue(13, str);

    order = null;

    TipPanel.showNotice(TextTable.getText(1746, "", (String[][])null));
  }

  /**
   * Same request with a caller-supplied serial added, used by passages that build their own
   * serial.
   */
  public static void reqRechargeOrder(String paramString)
  {
    String str = new StringBuffer().append("asset/charge/order-serial.action?session=").append(RequestQueue.getPrimaryUrl()).append("&serial=").append(paramString).append("&areaKey=").append(LoginFlow.serverAddress).toString();

    if (channelPassage != null) {
      str = new StringBuffer().append("asset/charge/order-serial.action?session=").append(RequestQueue.getPrimaryUrl()).append("&typeId=").append(channelId[ChargeList_Sel]).append("&serial=").append(paramString).append("&areaKey=").append(LoginFlow.serverAddress).toString();
    }
    RequestQueue.enqueue(13, str);

    order = null;

    TipPanel.showNotice(TextTable.getText(1746, "", (String[][])null));
  }

  /**
   * Handles the order-serial reply. "-1" or an HTML page counts as failure and clears order.
   * Otherwise the serial is stored and the selected passage decides the next step: lay out
   * ChargePanel, hand the serial to a channel class, or, for passages not caught earlier and
   * outside 3301-3308, open the amount screen (status 3).
   */
  public static void reqRechargeOrderResult(String order)
  {
    if ((order.equals("-1")) || (order.startsWith("<html>")))
    {
      TipPanel.showMessage(TextTable.getText(1754, "", (String[][])null));

      // The parameter shadows the field, so the class name is needed to write the field.
      Recharge.order = null;
    }
    else
    {
      TipPanel.setOpen(false);

      Recharge.order = order;

      if (channelPassage != null)
      {
        if (channelPassage[ChargeList_Sel] == 9900)
        {
        }
        else if ((channelPassage[ChargeList_Sel] == 2713) || (channelPassage[ChargeList_Sel] == 2714) || (channelPassage[ChargeList_Sel] == 2715))
        {
            TipPanel.setOpen(false);

            // ChargePanel is laid out only when payMode matches the passage; runChargeList or
            // reqRubyUrlResult set payMode when the serial was requested: 1 for 2713-2715 and
            // 6400, 2 for 6401, 3 for 6402.
            if (ChargePanel.payMode == 1) {

                ChargePanel.layoutPanel(ChargeList_Sel);

                status = 1;
            }
        }else if((channelPassage[ChargeList_Sel]==6400)){
              TipPanel.setOpen(false);

              if (ChargePanel.payMode == 1) {
                  ChargePanel.layoutPanel(ChargeList_Sel);
                  status = 1;
              }

          }else if((channelPassage[ChargeList_Sel]==6401)){
              TipPanel.setOpen(false);

              if (ChargePanel.payMode == 2) {
                  ChargePanel.layoutPanel(ChargeList_Sel);
                  status = 1;
              }

          }else if((channelPassage[ChargeList_Sel]==6402)){
              TipPanel.setOpen(false);

              if (ChargePanel.payMode == 3) {
                  ChargePanel.layoutPanel(ChargeList_Sel);
                  status = 1;
              }

          } else if ((channelPassage[ChargeList_Sel] == 3000)
                || (channelPassage[ChargeList_Sel] == 2901)
                || (channelPassage[ChargeList_Sel] == 2902)
                || (channelPassage[ChargeList_Sel] == 2903)
                || (channelPassage[ChargeList_Sel] == 2904)
                || (channelPassage[ChargeList_Sel] == 2905)
                || (channelPassage[ChargeList_Sel] == 2911)
                || (channelPassage[ChargeList_Sel] == 2912)
                || (channelPassage[ChargeList_Sel] == 2910)) {
        }
        else if ((channelPassage[ChargeList_Sel] == 1101) || (channelPassage[ChargeList_Sel] == 2801)){
              if (!PlatformInfo.getChannelName().equals("") && !PlatformInfo.getChannelName().equals(""))
              {
                WebMoneySession.getWebMoneyCB(order);
              }
              else
              {
            	 PassportLogin.onAccountChanged(order);
              }
              // Status 0 returns to the list once the serial has been handed over.
              status = 0;
        }
         else if (channelPassage[ChargeList_Sel] == 5600){
        	  if (PlatformInfo.getChannelName().equals("TongbutuiIOS")){
        		  TongbutuiPay.pay(Recharge.order);
        	  }
              status = 0;
          }
          else if ((channelPassage[ChargeList_Sel] == 1301) || (channelPassage[ChargeList_Sel] == 321) || (channelPassage[ChargeList_Sel] == 9700)
                || (channelPassage[ChargeList_Sel] == 2000) || (channelPassage[ChargeList_Sel] == 6000) || (channelPassage[ChargeList_Sel] == 700) || (channelPassage[ChargeList_Sel] == 800) || (channelPassage[ChargeList_Sel] == 801) || (channelPassage[ChargeList_Sel] == 1500)
                || (channelPassage[ChargeList_Sel] == 2201) || (channelPassage[ChargeList_Sel] == 2500) || (channelPassage[ChargeList_Sel] == 4000) || (channelPassage[ChargeList_Sel] == 4300) || (channelPassage[ChargeList_Sel] == 4400) || (channelPassage[ChargeList_Sel] == 2202)
                || (channelPassage[ChargeList_Sel] == 2203) || (channelPassage[ChargeList_Sel] == 2204) || (channelPassage[ChargeList_Sel] == 2400) || (channelPassage[ChargeList_Sel] == 3101) || (channelPassage[ChargeList_Sel] == 3102) || (channelPassage[ChargeList_Sel] == 3103)
                || (channelPassage[ChargeList_Sel] == 3104) || (channelPassage[ChargeList_Sel] == 3105) || (channelPassage[ChargeList_Sel] == 3106))
          {
          }
          else if ((channelPassage[ChargeList_Sel] == 4901) || (channelPassage[ChargeList_Sel] == 4902) || (channelPassage[ChargeList_Sel] == 4903) || (channelPassage[ChargeList_Sel] == 4904) || (channelPassage[ChargeList_Sel] == 4905))
          {
            ChannelInfoBridge.sendChannelInfo(channelPassage[ChargeList_Sel]);
            status = 0;
          }
          else if ((channelPassage[ChargeList_Sel] == 5400) || (channelPassage[ChargeList_Sel] == 1900) || (channelPassage[ChargeList_Sel] == 1600) || (channelPassage[ChargeList_Sel] == 1700)
                || (channelPassage[ChargeList_Sel] == 5900))
          {
          }
          else if (channelPassage[ChargeList_Sel] == 9600) {
                TipPanel.setOpen(false);

                status = 3;
                initGb();
          }
          else if (channelPassage[ChargeList_Sel] == 9602){
            	  TipPanel.setOpen(false);

                  status = 3;
                  initGb();
          }
          else if (channelPassage[ChargeList_Sel] == 6500) {
                  TipPanel.setOpen(false);

                  status = 3;
                  initGb();
          }
          else if ((channelPassage[ChargeList_Sel] == PassageConfig.getCode()) || (channelPassage[ChargeList_Sel] == 5103) || (channelPassage[ChargeList_Sel] == 5104)) {
          }
          else if (channelPassage[ChargeList_Sel] == 3401) {
              	TipPanel.showNotice("请求授权中，请稍后...");
              	MyCardChannel.requestIngameLogin(Recharge.order);
          }
          else if (channelPassage[ChargeList_Sel] == 3402) {
              	TipPanel.showNotice("请求充值中，请稍后...");
              	// Passage 3402 bills the card chosen in ChannelCharge with this serial and moves
              	// to the card list screen.
              	MyCardChannel.requestBilling(MyCardChannel.orderIds[ChannelCharge.selectedCard], Recharge.order, ScreenInfo.parseInt(MyCardChannel.chargeKeys[ChannelCharge.selectedCard]));
              	status = 99;
          }
          else if (channelPassage[ChargeList_Sel] == 3403) {
              	TipPanel.showNotice("请求充值中，请稍后...");
              	MyCardChannel.requestMemberAuth(Recharge.order, ScreenInfo.parseInt(MyCardChannel.chargeKeys[ChannelCharge.selectedCard]));
              	status = 0;
          }
          else if ((channelPassage[ChargeList_Sel] == 2301) || (channelPassage[ChargeList_Sel] == 2302) 
              		|| (channelPassage[ChargeList_Sel] == 2303) || (channelPassage[ChargeList_Sel] == 2304) 
              			|| (channelPassage[ChargeList_Sel] == 2305)|| (channelPassage[ChargeList_Sel] == 2306)|| (channelPassage[ChargeList_Sel] == 2307)) {
            	  TipPanel.setOpen(false);
            	  // syncFlag was set from the passage code when the serial was requested; the
            	  // row's channelDec is passed along with the serial.
            	  ChannelSession.sendPayRequest(ChannelSession.syncFlag, channelDec[ChargeList_Sel], Recharge.order);
          } 
          else if ((channelPassage[ChargeList_Sel] != 3301) && (channelPassage[ChargeList_Sel] != 3302) 
              		&& (channelPassage[ChargeList_Sel] != 3303) && (channelPassage[ChargeList_Sel] != 3304) 
              			&& (channelPassage[ChargeList_Sel] != 3305)&& (channelPassage[ChargeList_Sel] != 3306)
              				&& (channelPassage[ChargeList_Sel] != 3307) && (channelPassage[ChargeList_Sel] != 3308)) {
                TipPanel.setOpen(false);

                status = 3;

                initGb();
          }
      }
      else
      {
        // Without a loaded list every serial goes straight to the amount screen.
        TipPanel.setOpen(false);

        status = 3;

        initGb();
      }
    }
  }

  /**
   * Queues request 17 for the gateway address of the given identity, but only when none is held or
   * pending, request slots 0 and 1 are idle, and the list is not loading. Setting rubyUrl to "-1"
   * marks the request as pending, so later calls do nothing until reqRubyUrlResult resets it.
   */
  public static void reqRubyUrl(String str)
  {
     if (((rubyUrl == null) || ("".equals(rubyUrl))) && (!RequestQueue.inFlight[0]) && (!RequestQueue.inFlight[1]) && (!isReqChargeList))
    {
      rubyUrl = "-1";

      RequestQueue.enqueue(17, new StringBuffer().append("system/gateway/access-url.action?identity=").append(str).toString());
    }
  }

  /**
   * Handles the gateway address reply, expected as two backtick fields. rubyUrl is reset to empty
   * first so a new request is allowed after any failure.
   */
  public static void reqRubyUrlResult(String paramString)
  {
    rubyUrl = "";
    if (rubyReqType != -1)
      TipPanel.setOpen(false);
    String[] arrayOfString = TextLayout.split(paramString, "`");
    if (arrayOfString.length != 2)
    {
      if (rubyReqType != -1)
      {
        if (LoginFlow.isEnglishClient())
        {
          TipPanel.showType("charge error, please repeat!", 1);
        }
        else
        {
          TipPanel.showType("获取充值地址异常，请稍后重试！", 1);
        }
      }
      // A malformed reply also resets the quiet mode, so later replies show their messages again.
      rubyReqType = 0;
    }
    else if ((arrayOfString[0].startsWith("-")) && (ScreenInfo.parseInt(arrayOfString[0]) < 0))
    {
      if (rubyReqType != -1)
      {
        if (LoginFlow.isEnglishClient())
        {
          TipPanel.showType("charge error, please repeat!", 1);
        }
        else
        {
          TipPanel.showMessage(arrayOfString[1]);
        }
      }
    }
    else
    {
      // On success the address is stored and the order serial requested; the passage chooses where
      // the address goes and which payMode the later order reply checks.
      rubyUrl = arrayOfString[1];

      if (channelPassage[ChargeList_Sel] == 6400) {
          reqRechargeOrder();
          ChargePanel.payMode = 1;
      }else if (channelPassage[ChargeList_Sel] == 6401) {
          reqRechargeOrder();
          ChargePanel.payMode = 2;
      }else if (channelPassage[ChargeList_Sel] == 6402) {
          reqRechargeOrder();
          ChargePanel.payMode = 3;
      }else if(channelPassage[ChargeList_Sel]==9602){
      	  ChannelConfig.setUrl(rubyUrl);
          reqRechargeOrder();

      }else if ((channelPassage[ChargeList_Sel] == 5103) || (channelPassage[ChargeList_Sel] == PassageConfig.getCode())||(channelPassage[ChargeList_Sel]==5104)) {
    	  GatewayPay.setGatewayUrl(rubyUrl);
          reqRechargeOrder();
      }else if ((channelPassage[ChargeList_Sel] == 2910)|| (channelPassage[ChargeList_Sel] == 2911)||(channelPassage[ChargeList_Sel] == 2912)) {
    	  ChargeScreen.setServerUrl(rubyUrl);
          // 2910-2912 send a serial that ChargeScreen builds from the account name.
          reqRechargeOrder(ChargeScreen.buildOrderId(LoginFlow.accountName2));
      }else if (!PlatformInfo.getChannelName().startsWith("windowsPhoneStore"))
      {
        reqRechargeOrder();
      }
    }
  }

  /**
   * A -1 result shows a failure text; any other value closes the tip panel.
   */
  public static void reqSendOrder(int paramInt)
  {
    if (paramInt == -1)
    {
      TipPanel.showMessage(TextTable.getText(1756, "", (String[][])null));
    }
    else
    {
      TipPanel.setOpen(false);
    }
  }

  /**
   * Gives every mode in channelMode a slot in the icon cache. The first call allocates one free
   * slot (-1) per row. Then each mode not yet in modes takes the first free slot or, with none
   * left, the cache grows by one; the new slot's data is null so its icon is fetched on first
   * draw. This method frees no slot, so icons of earlier lists stay cached.
   */
  public static void resetChannelData()
  {
    int i;
    if (modes == null)
    {
      modes = new int[channelMode.length];
      channelData = new byte[channelMode.length][];

      for (i = 0; i < modes.length; i++)
      {
        modes[i] = -1;
      }
    }

    // e.g. modes [5,-1,-1] and channelMode [5,7,9] fill to [5,7,9]; a later list [5,11] finds no
    // -1 and grows the cache to [5,7,9,11].
    for (i = 0; i < channelMode.length; i++)
    {
      // Modes already present keep their slot and their cached bytes.
      if (BufferLib.indexOf(channelMode[i], modes) != -1) {
        continue;
      }
      int j = BufferLib.indexOf(-1, modes);

      if (j < 0)
      {
        // no free slot left: grow the cache by one entry
        int k = modes.length + 1;
        int[] arrayOfInt = modes;
        byte[][] arrayOfByte = channelData;

        modes = new int[k];
        channelData = new byte[k][];

        for (int m = 0; m < arrayOfInt.length; m++)
        {
          modes[m] = arrayOfInt[m];
          channelData[m] = arrayOfByte[m];
        }

        modes[(k - 1)] = channelMode[i];
        channelData[(k - 1)] = null;
      }
      else
      {
        modes[j] = channelMode[i];
        channelData[j] = null;
      }

    }

  }

  /**
   * Handles one frame of input for the current status; returns 0 when the recharge screen should
   * close and -1 to keep it open. An open tip panel takes the input first.
   */
  public static int run()
  {
    if (TipPanel.isShowing())
    {
      // Any chosen button closes the tip.
      if (TipPanel.handleResult() >= 0)
      {
        TipPanel.setOpen(false);
      }

    }
    else if (status == 10)
    {
      return 0;
    }
    else if (status == 0)
    {
      // On the list screen ChargePanel's payment result is checked each frame before the list's
      // own input.
      ChargePanel.checkPayResult();
      if (runChargeList() == 0) {
        // Leaving the list tears down the menus and drops channelId.
        destroy();

        return 0;
      }
    }
    else
    {
      int i;
      int j;
      if (status == 1)
      {
        // Status 1 picks the form handler by passage as draw does; each returns 0 to go back, 2 to
        // submit, other values to stay.
        if (channelPassage[ChargeList_Sel] == 9900) {
            i = 0;
        } else if ((channelPassage[ChargeList_Sel] == 2713) || (channelPassage[ChargeList_Sel] == 2714) || (channelPassage[ChargeList_Sel] == 2715)) {
            i = ChargePanel.handleInput();
        } else if ((channelPassage[ChargeList_Sel]==6400) || (channelPassage[ChargeList_Sel]==6401) || (channelPassage[ChargeList_Sel]==6402)) {
            i = ChargePanel.handleInput();
        } else if ((channelPassage[ChargeList_Sel] == 2901) || (channelPassage[ChargeList_Sel] == 2902) || (channelPassage[ChargeList_Sel] == 2903)
              || (channelPassage[ChargeList_Sel] == 2904) || (channelPassage[ChargeList_Sel] == 2905) || (channelPassage[ChargeList_Sel] == 2911) || (channelPassage[ChargeList_Sel] == 2912) || (channelPassage[ChargeList_Sel] == 2910)) {
            i = 0;
        } else if (channelPassage[ChargeList_Sel] == 3401) {
        	i = ChannelCharge.updateChargeInfo();
        } else {
          i = runChargeInfo();
        }

        // Going back rebuilds the list layout, which also resets panelWidth and panelHeight for
        // the list.
        if (i == 0)
        {
          status = 0;

          initChargeList();
        }
        else if ((i == 2) && (channelPassage[ChargeList_Sel] != 9900))
        {
            if ((channelPassage[ChargeList_Sel] == 2713) || (channelPassage[ChargeList_Sel] == 2714) || (channelPassage[ChargeList_Sel] == 2715)) {
            	ChargePanel.submitCharge();
            } else if ((channelPassage[ChargeList_Sel]==6400) || (channelPassage[ChargeList_Sel]==6401) || (channelPassage[ChargeList_Sel]==6402)) {
                ChargePanel.submitCharge();
            } else if ((channelPassage[ChargeList_Sel] == 2901) || (channelPassage[ChargeList_Sel] == 2902) || (channelPassage[ChargeList_Sel] == 2903)
                  || (channelPassage[ChargeList_Sel] == 2904) || (channelPassage[ChargeList_Sel] == 2905) || (channelPassage[ChargeList_Sel] == 2911) || (channelPassage[ChargeList_Sel] == 2912) || (channelPassage[ChargeList_Sel] == 2910)) {
                 
            } else if (channelPassage[ChargeList_Sel] == 3401) {
            	ChannelCharge.submitCharge();
            } else if (channelPassage[ChargeList_Sel] == 3403) {
            	ChannelCharge.submitCharge();
            }
            else if (rawAmount){
                // With rawAmount set the fields are not checked and the confirm dialog opens at
                // once.
                status = 2;
                TipPanel.showType(TextTable.getText(1748, "", (String[][])null), 0);
            }
            else if (chargeValue.equals(""))
            {
              // Fields are checked in screen order and only the first problem is reported: empty
              // value text, a value not above zero, empty account, empty password.
              TipPanel.showWithMode(TextTable.getText(1740, "", (String[][])null), 1);
            }
            else if (chargeValueInt <= 0)
            {
              TipPanel.showWithMode(TextTable.getText(1738, "", (String[][])null), 1);
            }
            else if (chargeAccount.equals(""))
            {
              TipPanel.showWithMode(TextTable.getText(1744, "", (String[][])null), 1);
            }
            else if (chargePassword.equals(""))
            {
              TipPanel.showWithMode(TextTable.getText(1743, "", (String[][])null), 1);
            }
            else
            {
                // Everything present: status 2 shows value, account and password for confirmation.
                status = 2;

                TipPanel.showType(new StringBuffer().append(TextTable.getText(1727, "", new String[][] { { "", chargeValue } })).append("\n").append(TextTable.getText(1773, "", (String[][])null)).append(chargeAccount).append("\n").append(TextTable.getText(1367, "", (String[][])null)).append(":").append(chargePassword).toString(), 0);
            }
        }
      }
      else if (status == 99)
      {
        if ((channelPassage[ChargeList_Sel] == 3402) || (channelPassage[ChargeList_Sel] == 3403))
        {
          if (ChannelCharge.updateCardList() == 0)
          {
            status = 0;
          }
        }
        else if (channelPassage[ChargeList_Sel] == 4100) {
        	if (RubyRecharge.handleRechargeInput() == 0)
            {
              status = 0;
            }
        }
      }
      else if (status == 2)
      {
        // In the confirm dialog button 0 sends and button 1 returns to the list.
        j = TipPanel.handleResult();

        if (j == 0)
        {
          if (channelPassage[ChargeList_Sel] == 9900)
          {
          }
          else if ((channelPassage[ChargeList_Sel] == 2713) || (channelPassage[ChargeList_Sel] == 2714) || (channelPassage[ChargeList_Sel] == 2715))
          {
            // payMode 0 means the built-in form sends the charge; any other mode cancels the SDK
            // payment and returns to the list.
            if (ChargePanel.payMode == 0)
            {
              // Amount in hundredths unless rawAmount is set: a value of 30 is sent as 3000.
              int k = chargeValueInt * 100;

              int i1 = rawAmount ? chargeValueInt : k;

              reqCharge(channelId[channelIdx], i1, chargeAccount, chargePassword);

              TipPanel.showNotice(TextTable.getText(1762, "", (String[][])null));

              // Back to status 1 with input cleared, so the form shows while the notice waits for
              // the reply.
              status = 1;

              InputState.clearInput();
            }
            else
            {
              status = 0;

              PaySdk.cancelPay();
            }
          }
          else if ((channelPassage[ChargeList_Sel] == 6400) || (channelPassage[ChargeList_Sel] == 6401) || (channelPassage[ChargeList_Sel] == 6402))
          {
            if (ChargePanel.payMode == 0)
            {
              int k = chargeValueInt * 100;

              int i1 = rawAmount ? chargeValueInt : k;

              reqCharge(channelId[channelIdx], i1, chargeAccount, chargePassword);

              TipPanel.showNotice(TextTable.getText(1762, "", (String[][])null));

              status = 1;

              InputState.clearInput();
            }
            else
            {
              status = 0;

              ChargePanel.cancelCharge();
            }
          }
          else if ((channelPassage[ChargeList_Sel] == 2901) || (channelPassage[ChargeList_Sel] == 2902) || (channelPassage[ChargeList_Sel] == 2903)
                  || (channelPassage[ChargeList_Sel] == 2904) || (channelPassage[ChargeList_Sel] == 2905) || (channelPassage[ChargeList_Sel] == 2911)
                  || (channelPassage[ChargeList_Sel] == 2912) || (channelPassage[ChargeList_Sel] == 2910) || (channelPassage[ChargeList_Sel] == 2202)
                  || (channelPassage[ChargeList_Sel] == 2203)|| (channelPassage[ChargeList_Sel] == 2204)){
                
          }
          else if (channelPassage[ChargeList_Sel] == 3401){
              TipPanel.showNotice("");
              // 3401 sends the card charge together with the stored order serial.
              MyCardChannel.requestIngameCharge(channelId[channelIdx], chargeAccount, chargePassword, order);
              status = 0;
          } else {
            int k = chargeValueInt * 100;

            int i1 = rawAmount ? chargeValueInt : k;

            reqCharge(channelId[channelIdx], i1, chargeAccount, chargePassword);

            TipPanel.showNotice(TextTable.getText(1762, "", (String[][])null));

            status = 1;

            InputState.clearInput();
          }
        }
        else if (j == 1)
        {
          status = 0;

          initChargeList();
        }
      }
      else if (status == 3)
      {
          // The amount screen does nothing until the commodity check has passed and an order
          // serial is held.
          if (!commodityResult) {
              return 0;
          }
          if (order == null) {
              return 0;
          }
          // runGb returns 0 for cancel and 1 for confirm; both close the screen, and confirm first
          // calls productOrder.
          i = runGb();
          if (i == 0)
          {
            return 0;
          }
          else if (i == 1) {
            productOrder();
            return 0;
          }
      }
      else if (status == 4)
      {
        j = TipPanel.handleResult();

        if (j >= 0)
        {
          // The chosen button's text decides: the recharge key restarts through init(), anything
          // else closes the screen.
          String str = TipPanel.getCmdText(j);

          if (str.equals(TipPanel.rechargeKey)){
        	  init();
          }
          else{
              return 0;
          }
        }
      }
      else if (status == 5)
      {
        return runRenrenStep();
      }
      else if (status == 6){
            
      }else if (status == 12)
      {
        // Button 0 opens a URL built from the primary request URL for the listed client types;
        // both buttons return to the list.
        j = TipPanel.handleResult();
        if (j == 0)
        {
          if (PlatformInfo.getClientType().equals(""))
          {
            ScreenInfo.openUrl(new StringBuffer().append("").append(RequestQueue.getPrimaryUrl()).toString());
          }
          else if (PlatformInfo.getClientType().equals("flash"))
          {
            ScreenInfo.openUrl(new StringBuffer().append("").append(RequestQueue.getPrimaryUrl()).toString());
          }
          status = 0;
        }
        else if (j == 1){
          status = 0;
        }
      }
    }
    return -1;
  }

  /**
   * Handles input on the built-in form: copies finished editor texts into chargeValue,
   * chargeAccount and chargePassword, moves focus between the info panel and the menu, and opens
   * an editor for the chosen field. Returns 0 to leave, 2 to submit, -1 to stay.
   */
  public static int runChargeInfo()
  {
    int i = GameDialogs.handleNav();

    // A 0 from handleNav leaves the form at once.
    if (i != 0)
    {
      String str1 = InputState.getText("value");

      // Only a non-empty, changed text is taken; a non-numeric value shows a message and clears
      // the editor text, keeping the last valid value.
      if ((!str1.equals("")) && (!str1.equals(chargeValue)))
      {
        if (ScreenInfo.isNumeric(str1))
        {
          chargeValue = str1;

          chargeValueInt = ScreenInfo.parseInt(chargeValue);
        }
        else
        {
          TipPanel.showMessage(TextTable.getText(1739, "", (String[][])null));

          InputState.clearText("value");
        }
      }
      String str2 = InputState.getText("chargeaccount");

      if ((!str2.equals("")) && (!str2.equals(chargeAccount)))
      {
        chargeAccount = str2;
      }
      String str3 = InputState.getText("chargepass");

      if ((!str3.equals("")) && (!str3.equals(chargePassword)))
      {
        chargePassword = str3;
      }
      int j = InfoPanelCache.handleInput("chargeInfo", chargeInfo_mainidx == 0 ? 3 : 2);

      // Focus returns to the menu when the panel reports 2 or is scrolled to its end (element 3 at
      // or past element 7).
      if ((j == 2) || (InfoPanelCache.getPanel("chargeInfo")[3] >= InfoPanelCache.getPanel("chargeInfo")[7]))
      {
        chargeInfo_mainidx = 1;
        if (j == 2) {
          InputState.consume();
        }

      }

      // Input 131072 jumps to the chargeInfo_charge item and 262144 to chargeInfo_game, both with
      // the menu focused.
      if (InputState.isPressed(131072))
      {
        chargeInfo_mainidx = 1;

        TipPanel.markTime();

        MenuGroup.selectItem("chargeInfo", "chargeInfo_charge");

        InputState.consume();
      }
      else if (InputState.isPressed(262144))
      {
        chargeInfo_mainidx = 1;

        TipPanel.markTime();

        MenuGroup.selectItem("chargeInfo", "chargeInfo_game");

        InputState.consume();
      }

      // Input 1 on the first menu item moves focus up into the info panel; holding it is consumed
      // so it does not repeat.
      if ((chargeInfo_mainidx == 1) && (MenuGroup.getSelectedIndex("chargeInfo") == 0))
      {
        if (InputState.isPressed(1))
        {
          chargeInfo_mainidx = 0;

          InputState.consume();
        }
        else if (InputState.isHeld(1))
        {
          InputState.consume();
        }
      }

      String str4 = MenuGroup.handleInput("chargeInfo", chargeInfo_mainidx == 1 ? 3 : 2);

      // A result ending in 2 activates the selected item: 0-2 open editors (value numeric up to 5
      // chars, account and password up to 50), 3 submits, 4 clears input and leaves.
      if (str4.endsWith("2"))
      {
        byte b = MenuGroup.getSelectedIndex("chargeInfo");

        if (b == 0)
        {
          InputState.openEditor("value", TextTable.getText(1741, "", (String[][])null), chargeValue, 0, 0, 5, 1, false);
        }
        else if (b==1) {
            InputState.openEditor("chargeaccount", TextTable.getText(1744, "", (String[][])null),
                              chargeAccount, 0, 0, 50, 0, false);
        }
        else if (b == 2) {
            InputState.openEditor("chargepass", TextTable.getText(1742, "", (String[][])null),
                  chargePassword, 0, 0, 50, 0, false);
        }
        else if (b == 3) {
            return 2;
        } else if (b == 4) {
          InputState.clearInput();
          return 0;
        }
      }
      else if (str4.equals("1"))
      {
        // A result of "1" returns focus to the menu.
        chargeInfo_mainidx = 1;
      }
      return -1;
    }
    return 0;
  }

  /**
   * Handles input on the channel list and, on a confirmed row, starts the flow for its passage.
   * Returns 0 to close the recharge screen, -1 otherwise.
   */
  public static int runChargeList()
  {
    int i = GameDialogs.handleNav();

    if (i != 0)
    {
      int m;
      int l = TipPanel.checkState();

      // List input is read only while TipPanel.checkState is 0; a state of 2 confirms the current
      // selection instead.
      if (l == 0)
      {
        if ((chargelist_mainidx == 1) && (MenuGroup.getSelectedIndex("rechargelist") == 0) && (InputState.isPressed(1)))
        {
          chargelist_mainidx = 0;

          InputState.consume();
        }
        // Input 262144 moves focus to the button row and ends the frame.
        if (InputState.isPressed(262144))
        {
          chargelist_mainidx = 1;

          TipPanel.markTime();

          InputState.consume();

          return -1;
        }

        String k = MenuGroup.handleInput("rechargelist", chargelist_mainidx == 1 ? 3 : 2);

        // A menu result ending in 2 confirms; one ending in 1 moves focus to the buttons.
        if (k.endsWith("2"))
        {
          InputState.consume();

          m = 1;
        }
        else if (k.endsWith("1"))
        {
          chargelist_mainidx = 1;

          InputState.consume();

          return -1;
        }
        else {
          m = 0;
        }
        // With an empty list focus is forced onto the buttons.
        if ((ItemList.getItemCount("rechargelist") > 0) || (chargelist_mainidx != 0))
        {
          int n = ItemList.handleInput("rechargelist", chargelist_mainidx == 0 ? 3 : 2);

          // The list reports its item count when moving past its last row, which moves focus to
          // the buttons; -100 or less returns focus to the list; 10000 or more confirms the row.
          if ((n == ItemList.getItemCount("rechargelist")) && (chargelist_mainidx == 0))
          {
            chargelist_mainidx = 1;

            InputState.consume();
          }
          else if (n <= -100)
          {
            chargelist_mainidx = 0;
          }
          else if (n >= 10000)
          {
            chargelist_mainidx = 0;

            m = 1;
          }
        }
        else {
          chargelist_mainidx = 1;
        }

      }
      else
      {
        m = 0;
      }
  
      if ((l == 2) || (m != 0))
      {
        // With focus on the list the selected row is started; with focus on the button the screen
        // closes.
        if (chargelist_mainidx == 0)
        {
          int i1 = ItemList.getSelectedIndex("rechargelist");

          TipPanel.setDialogOpen(false);

          // Stored before any request so the replies read the row chosen here.
          ChargeList_Sel = i1;

          if (channelPassage[i1] == 9900) {
          } else if ((channelPassage[i1] == 2713) || (channelPassage[i1] == 2714) || (channelPassage[i1] == 1101) || (channelPassage[i1] == 2801) || (channelPassage[i1] == 1200) || (channelPassage[i1] == 2715)) {
              // These passages need an order serial first; payMode 1 tells the order reply to lay
              // out ChargePanel.
              reqRechargeOrder();
              ChargePanel.payMode = 1;
          } else if (channelPassage[i1] == 9602) {
              // Without a gateway address it is fetched first; reqRubyUrlResult then requests the
              // serial.
              if (rubyUrl != null && !rubyUrl.equals("")) {
                  reqRechargeOrder();
              } else {
                  TipPanel.showNotice("");
                  reqRubyUrl("" + PlatformInfo.getIdentity());
              }
          } else if ((channelPassage[i1] == 6400) || (channelPassage[i1] == 6401) || (channelPassage[i1] == 6402)) {
              if (rubyUrl != null && !rubyUrl.equals("")) {
                  reqRechargeOrder();
                  if (channelPassage[i1] == 6400)
                      ChargePanel.payMode = 1;
                  else if (channelPassage[i1] == 6401)
                      ChargePanel.payMode = 2;
                  else if (channelPassage[i1] == 6402)
                      ChargePanel.payMode = 3;
              } else {
                  TipPanel.showNotice("");
                  reqRubyUrl("" + PlatformInfo.getIdentity());
              }
          } else if (channelPassage[ChargeList_Sel] == 3000) {
              if (AppState.getPlatform() == 3 && PlatformInfo.getChannelName().equals("GMFive"))
              {
                  ScreenInfo.openUrl("");
              }
          } else if ((channelPassage[ChargeList_Sel] == 2901) || (channelPassage[ChargeList_Sel] == 2902) || (channelPassage[ChargeList_Sel] == 2903) || (channelPassage[ChargeList_Sel] == 2904) ||
                     (channelPassage[ChargeList_Sel] == 2905) || (channelPassage[ChargeList_Sel] == 2911) || (channelPassage[ChargeList_Sel] == 2912) || (channelPassage[ChargeList_Sel] == 2910)) {
          } else if (channelPassage[ChargeList_Sel] == 2311) {
              ScreenInfo.openUrl("http://g.10086.cn/pay/pcgame/buy?id=152&server=" + LoginFlow.serverAddress);
          } else if (channelPassage[ChargeList_Sel] == 321) {
              reqRechargeOrder();
          } else if (channelPassage[ChargeList_Sel] == 9813) {
              if (PlatformInfo.getClientType().equals("")) {
                  TipPanel.showType(TextTable.getText(1751, "", (String[][])null), 0);
              } else if (PlatformInfo.getClientType().equals("flash")) {
                  TipPanel.showType(TextTable.getText(1751, "", (String[][])null), 0);
              } else {
                  TipPanel.showType(TextTable.getText(1758, "", (String[][])null), 1);
              }
              // Status 12 keeps the dialog open; run() handles its buttons.
              status = 12;

              initChargeList();
          } else if (channelPassage[ChargeList_Sel] == 9400) {
              if (ChannelLauncher.getChargeUrl() != null
                      && !ChannelLauncher.getChargeUrl().equals("")) {
                  ScreenInfo.openUrl(ChannelLauncher.getChargeUrl());
              } else {
                  TipPanel.showMessage("充值地址不合法");
              }
          } else if ((channelPassage[ChargeList_Sel] == 2201) || (channelPassage[ChargeList_Sel] == 2202) || (channelPassage[ChargeList_Sel] == 2203) ||
                (channelPassage[ChargeList_Sel] == 2204) || (channelPassage[ChargeList_Sel] == 700) || (channelPassage[ChargeList_Sel] == 800) || (channelPassage[ChargeList_Sel] == 801) || (channelPassage[i1] == 2400) ||
                (channelPassage[i1] == 2500) || (channelPassage[i1] == 2600) || (channelPassage[i1] == 4000) || (channelPassage[ChargeList_Sel] == 4300) || (channelPassage[ChargeList_Sel] == 4400) || (channelPassage[ChargeList_Sel] == 3101) || (channelPassage[ChargeList_Sel] == 3102) || (channelPassage[ChargeList_Sel] == 3103) ||
                (channelPassage[ChargeList_Sel] == 3104) || (channelPassage[ChargeList_Sel] == 3105) || (channelPassage[ChargeList_Sel] == 3106)) {
          } else if ((channelPassage[ChargeList_Sel] == 4901) || (channelPassage[ChargeList_Sel] == 4902) ||
                (channelPassage[ChargeList_Sel] == 4903) || (channelPassage[ChargeList_Sel] == 4904) || (channelPassage[ChargeList_Sel] == 4905)) {
              if (rubyUrl != null && !rubyUrl.equals("")) {
                  reqRechargeOrder(ChannelInfoBridge.getChannelInfo());
              } else {
                  TipPanel.showNotice("");
                  reqRubyUrl("com.gbc.ruby.yidongmm");
              }
          } else if (channelPassage[ChargeList_Sel] == 5400) {
          } else if (channelPassage[i1] == 1300) {
              SdkPay.start();
          } else if ((channelPassage[ChargeList_Sel] == 1301) || (channelPassage[ChargeList_Sel] == 9700) || (channelPassage[ChargeList_Sel] == 2000) ||
                (channelPassage[ChargeList_Sel] == 6000) || (channelPassage[ChargeList_Sel] == 700) || (channelPassage[ChargeList_Sel] == 800) || (channelPassage[ChargeList_Sel] == 801) || (channelPassage[ChargeList_Sel] == 1500) || (channelPassage[ChargeList_Sel] == 1900) ||
                (channelPassage[i1] == 1600) || (channelPassage[ChargeList_Sel] == 1700) || (channelPassage[i1] == PassageConfig.getCode()) || (channelPassage[i1] == 5103) || (channelPassage[i1] == 5104) || (channelPassage[ChargeList_Sel] == 5900) || (channelPassage[ChargeList_Sel] == 5600)) {
          } else if (channelPassage[ChargeList_Sel] == 3401) {
              reqRechargeOrder();
              // 3401 requests a serial and opens the form at once; in status 1 that form is drawn
              // and run by ChannelCharge.
              initChargeInfo(i1);
          } else if (channelPassage[ChargeList_Sel] == 3402) {
              // With card ids already held a payment query is sent; otherwise the card list is
              // requested first.
              if (MyCardChannel.chargeIds != null && MyCardChannel.chargeIds.length > 0) {
                  MyCardChannel.requestPaymentQuery();
                  TipPanel.showNotice("");
              } else {
                  MyCardChannel.requestCommonChargeList();
                  TipPanel.showNotice("");
              }
          } else if (channelPassage[ChargeList_Sel] == 3403) {
              if (MyCardChannel.chargeIds != null && MyCardChannel.chargeIds.length > 0) {
                  MyCardChannel.orderIds = new String[MyCardChannel.chargeIds.length];
                  MyCardChannel.productPrices = new String[MyCardChannel.chargeIds.length];
                  MyCardChannel.chargeKeys = new String[MyCardChannel.chargeIds.length];
                  MyCardChannel.goldAmounts = new String[MyCardChannel.chargeIds.length];

                  // The four arrays end up as the stored service lists themselves, so the card
                  // screen and those lists share arrays.
                  MyCardChannel.orderIds = MyCardChannel.serviceIds;
                  MyCardChannel.productPrices = MyCardChannel.productNames;
                  MyCardChannel.chargeKeys = MyCardChannel.chargeIds;
                  MyCardChannel.goldAmounts = MyCardChannel.goldValues;

                  TipPanel.setOpen(false);
                  ChannelCharge.showCardChargeList();
                  status = 99;
              } else {
                  MyCardChannel.requestCommonChargeList();
                  TipPanel.showNotice("");
              }
          } else if (channelPassage[ChargeList_Sel] == 9600) {
              reqRechargeOrder();
          } else if (channelPassage[ChargeList_Sel] == 6500) {
              reqRechargeOrder();
          } else if (channelPassage[ChargeList_Sel] == 9200) {
          } else if ((channelPassage[ChargeList_Sel] == 2301) || (channelPassage[ChargeList_Sel] == 2302) || (channelPassage[ChargeList_Sel] == 2303)
                || (channelPassage[ChargeList_Sel] == 2304) || (channelPassage[ChargeList_Sel] == 2305) || (channelPassage[ChargeList_Sel] == 2306) || (channelPassage[ChargeList_Sel] == 2307)) {
              // The serial comes from ChannelSession; syncFlag records which of 2301-2307 was
              // chosen, counting from 0, for the order reply.
              reqRechargeOrder(ChannelSession.getChannelId());

              if (channelPassage[ChargeList_Sel] == 2301)
                  ChannelSession.syncFlag = 0;
              else if (channelPassage[ChargeList_Sel] == 2302)
                  ChannelSession.syncFlag = 1;
              else if (channelPassage[ChargeList_Sel] == 2303)
                  ChannelSession.syncFlag = 2;
              else if (channelPassage[ChargeList_Sel] == 2304)
                  ChannelSession.syncFlag = 3;
              else if (channelPassage[ChargeList_Sel] == 2305)
                  ChannelSession.syncFlag = 4;
              else if (channelPassage[ChargeList_Sel] == 2306)
                  ChannelSession.syncFlag = 5;
              else if (channelPassage[ChargeList_Sel] == 2307)
                  ChannelSession.syncFlag = 6;
          } else if ((channelPassage[ChargeList_Sel] == 3301) || (channelPassage[ChargeList_Sel] == 3302) || (channelPassage[ChargeList_Sel] == 3303)
                || (channelPassage[ChargeList_Sel] == 3304) || (channelPassage[ChargeList_Sel] == 3305) || (channelPassage[ChargeList_Sel] == 3306) || (channelPassage[ChargeList_Sel] == 3307) || (channelPassage[ChargeList_Sel] == 3308)) {
          } else if (channelPassage[ChargeList_Sel] == 4100) {
              if (ProductList.productIds != null && ProductList.productIds.length > 0) {
                  TipPanel.setOpen(false);

                  RubyRecharge.initRechargeLayout();

                  status = 99;
              } else {
                  ScreenInfo.log("************初始化大哥大充值列表");
                  // Without a base address it is requested and the frame ends here.
                  if (RubyRecharge.rubyBaseUrl == null) {
                      RubyRecharge.requestRubyAddress();
                      return -1;
                  }
                  RubyRecharge.requestChargeList();
                  if (ProductList.productIds == null) {
                      return -1;
                  }
              }
          } else {
              // Any other passage opens the built-in form.
              initChargeInfo(i1);

              status = 1;
          }
        }
        else if (chargelist_mainidx == 1)
        {
          return 0;
        }
        // Scrolling text fields are reset after each confirm.
        RollField.destroy();
      }

      return -1;
    }
    return 0;
  }

  /**
   * Handles input on the amount screen; returns 1 for confirm, 0 after cancel (the menu and scroll
   * fields are removed), -1 to stay.
   */
  public static int runGb()
  {
    int i = 1;
    String str = InputState.getText("");

    // A non-empty, changed editor text replaces the amount; clearing the editor keeps the old
    // value.
    if ((!str.equals("")) && (!str.equals(chargeNumGold))) {
      chargeNumGold = str;
    }
    // Input 131072 selects the confirm button, 262144 the item just before getFreeSlot.
    if (InputState.isPressed(131072))
    {
      TipPanel.markTime();

      MenuGroup.setSelection("", 1);

      InputState.consume();
    }
    else if (InputState.isPressed(262144))
    {
      TipPanel.markTime();

      MenuGroup.setSelection("", MenuGroup.getFreeSlot("") - 1);

      InputState.consume();
    }

    String str4 = MenuGroup.handleInput("", 3);

    if (str4.endsWith("2"))
    {
      byte b = MenuGroup.getSelectedIndex("");

      if (b == 0)
      {
        // Numeric editor of up to 16 chars, prefilled with the current amount.
        InputState.openEditor("", TextTable.getText(1774, "", (String[][])null), chargeNumGold, 0, 0, 16, 1, false);
      }
      else if (b == 1)
      {
        return i;
      }
      else if (b == 2)
      {
        MenuGroup.removeGroup("", true);

        RollField.destroy();

        return 0;
      }

    }

    return -1;
  }

  /**
   * Stores icon bytes in the first slot whose data is null and binds that slot to paramInt,
   * replacing the mode it held; with no null slot nothing is stored. It does not check whether
   * paramInt already has a slot.
   */
  public static void setChannelData(int paramInt, byte[] paramArrayOfByte)
  {
    for (int i = 0; i < channelData.length; i++)
    {
      if (channelData[i] != null)
        continue;
      modes[i] = paramInt;
      channelData[i] = paramArrayOfByte;
      break;
    }
  }

  /**
   * Sets the mode read by reqRubyUrlResult; -1 silences its messages and tip handling.
   */
  public static void setReqRubyType(int rubyType)
  {
    rubyReqType = rubyType;
  }

}

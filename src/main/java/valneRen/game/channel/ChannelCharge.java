/*
 * Builds and runs two recharge dialogs: a scrollable list of card products for the selected
 * channel, and a form for account and password with the channel's image and description. Each
 * dialog has a show method that lays out widgets, an update method called each frame that routes
 * input, and a draw method. These methods share state through static fields here and in Recharge,
 * TipPanel and GameDialogs. The show method must run before its update and draw methods, because
 * they look up the menu, list and panel by the names it registers. A confirmed card row generates
 * a random serial and queues an order request.
 */
package valneRen.game.channel;

import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.GameDialogs;
import valneRen.game.Recharge;
import valneRen.game.TipPanel;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.net.RequestQueue;

public class ChannelCharge
{
	/**
	 * Lookup table for randomCode: a random index between 0 and 35 picks one entry, so only the
	 * last ten slots add a character.
	 */
	static String[] digitChars = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	static int screenWidth = ScreenInfo.getWidth();
	static int screenHeight = ScreenInfo.getHeight();
	static int panelWidth = TipPanel.dialogWidth - 10;
	/**
	 * Scales a layout unit from a 240-pixel reference width; for example, a 480-pixel screen gives
	 * 480*5/240 = 10, so buttonWidth becomes 2*10+40 = 60.
	 */
	static int scaleX = ( ChannelCharge.screenWidth * 5 ) / 240;
	static int scaleY = ( ChannelCharge.screenHeight * 5 ) / 320;
	static int rowHeight = TipPanel.iconHeight( 8 );
	/**
	 * Height left for the list or form body; showCardChargeList and showChargeInfo each recompute
	 * it before laying out their widgets.
	 */
	static int availHeight;
	static int fontHeight = Graphics.getFontHeight();
	/**
	 * showChargeInfo overwrites this with an icon width, and that new value persists into later
	 * calls to showCardChargeList.
	 */
	static int buttonWidth = ( ChannelCharge.scaleX * 2 ) + 40;
	static int buttonSize = ( ChannelCharge.scaleX * 2 ) + 60;
	/**
	 * 0 gives input focus and the selection frame to the card list, 1 gives it to the menu button
	 * row.
	 */
	public static byte cardListState;
	public static boolean pending;
	public static int selectedCard;
	public static short channelIndex;
	public static int infoHeight;
	/**
	 * 1 gives focus to the form's menu, 0 lets the description panel take scroll input.
	 */
	public static byte infoState;
	public static boolean isReady = false;

	// Turns separator-terminated numeric codes into bytes and builds a string from them
	public static String decodeTokens( String source, String separator )
	{
		// The first pass counts separators to size the byte array; the array gets one extra slot
		// that no token fills, so the last byte stays zero.
		int tokenCount = 0;
		for ( int i = 0; i < source.length(); ++i )
		{
			if ( separator.equals( source.substring( i, i + 1 ) ) )
			{
				++tokenCount;
			}
		}
		byte[] bytes = new byte[ tokenCount + 1 ];
		int start = 0;
		int pending = 0;
		for ( int pos = 0; pos < source.length(); ++pos )
		{
			if ( separator.equals( source.substring( pos, pos + 1 ) ) )
			{
				String parsed = "";
				// The first token starts at index 0; every later token starts just after the
				// previous separator, hence the increment. For example, "65,66," gives bytes 65,
				// 66 and a trailing 0, and new String uses the platform's default charset. Text
				// after the last separator is ignored.
				if ( start == 0 )
				{
					parsed = source.substring( start, pos );
				}
				else
				{
					++start;
					parsed = source.substring( start, pos );
				}
				bytes[ pending++ ] = ( byte ) ScreenInfo.parseInt( parsed );
				start = pos;
			}
		}
		return new String( bytes );
	}

	public static void showCardChargeList()
	{
		// Uses the same string as the command key and as the menu item key, so the two lookups
		// match.
		String[] cmds = { "" };
		panelWidth = valneRen.game.TipPanel.dialogWidth - 15;
		availHeight = TipPanel.listBottom - 15 - ChannelCharge.rowHeight - ChannelCharge.fontHeight;
		// Removes the group and list first so that reopening the dialog does not add duplicate
		// buttons or rows.
		valneRen.game.comUI.MenuGroup.removeGroup( "remycardchargelist", true );
		CommandBuffer.addCommandEx( cmds[ 0 ], 8, 2547, 2547, "",
				buttonWidth );
		if( valneRen.game.comUI.MenuGroup.addGroup( "remycardchargelist" ) == 0) {
			// Places the single button at the bottom-right corner of the dialog, inset by 5
			// pixels.
			valneRen.game.comUI.MenuGroup.addRollItem( "remycardchargelist", cmds[0], valneRen.game.TipPanel.dialogX + valneRen.game.TipPanel.dialogWidth - 5 - ChannelCharge.buttonWidth, valneRen.game.TipPanel.dialogY + TipPanel.dialogHeight - 5 - ChannelCharge.rowHeight );	
		}
		valneRen.game.comUI.ItemList.removeList( "remycardchargelist" );
		// Each row is two text lines tall, but at least 50 pixels; a 20-pixel font gives 40,
		// raised to 50, while a 30-pixel font gives 60.
		int itemHeight = ChannelCharge.fontHeight * 2;
		if ( itemHeight < 50 )
		{
			itemHeight = 50;
		}
		// Adds one row per order id, and only when the list was created and MyCardChannel.orderIds
		// is not null; otherwise the list stays empty and updateCardList moves focus to the menu.
		if (valneRen.game.comUI.ItemList.addList("remycardchargelist", new short[] { (short)(TipPanel.dialogX + 5), (short)(TipPanel.listY + 5 + ChannelCharge.fontHeight), (short)panelWidth, (short)availHeight }) == 0 && MyCardChannel.orderIds != null) {
			for (int i = 0; i < MyCardChannel.orderIds.length; ++i) {
				valneRen.game.comUI.ItemList.addItem("remycardchargelist", itemHeight);
			}
		}
		// Opening with state 0 gives the list focus first.
		ChannelCharge.cardListState = 0;
	}

	public static void showChargeInfo(final int index) {
		ChannelCharge.buttonWidth = valneRen.game.TipPanel.iconWidth(40);
		channelIndex = (short)index;
		panelWidth = valneRen.game.GameDialogs.panelRect[2] - 10;
		availHeight = valneRen.game.GameDialogs.panelRect[5] - 10;
		final String[] cmds = { "", "", "", "" };
		int labelWidth = Graphics.stringWidth(new StringBuilder().append(TextTable.getText(1367, "", (String[][])null)).toString());
		int itemWidth = panelWidth - 30 - labelWidth;
		int maxWidth = Graphics.stringWidth(TextTable.getText(1730, "", (String[][])null)) + 10;
		// A non-positive height, for an image that did not load, falls back to 48 so the info
		// panel still has room for the description.
		int imageHeight = Graphics.getImageHeight(valneRen.game.Recharge.channelRes[ChannelCharge.channelIndex]);
		if(imageHeight <= 0)
			imageHeight = 48;
		int descHeight = TipPanel.wrapHeight(valneRen.game.Recharge.channelDec[ChannelCharge.channelIndex], ChannelCharge.panelWidth - 15);
		// The info panel's height covers the scaled image, the wrapped description and 5 pixels of
		// margin; the form rows share what is left of availHeight.
		ChannelCharge.infoHeight = ImageDrawer.scale(imageHeight, 0) + descHeight + 5;
		int listHeight = ChannelCharge.availHeight - ChannelCharge.infoHeight - 10;
		InfoPanelCache.removePanel("chargeInfo");
		InfoPanelCache.addPanelData("chargeInfo", new short[] { (short)(valneRen.game.GameDialogs.panelRect[0] + 10), (short)(valneRen.game.GameDialogs.panelRect[4] + 10), (short)(valneRen.game.GameDialogs.panelRect[2] - 30), (short)ChannelCharge.infoHeight });
		InfoPanelCache.setRange("chargeInfo", panelWidth - 15, ChannelCharge.infoHeight);
		int itemHeight = TipPanel.iconHeight( 11 );
		// Divides the leftover height into four equal gaps around three rows; for example,
		// listHeight 200 and itemHeight 30 give (200-90-10)/4 = 25. drawChargeInfo recomputes the
		// same value so that its labels line up with these rows.
		int padding = (listHeight - itemHeight * 3 - 10) / 4;
		MenuGroup.removeGroup( "chargeInfo", true );
		CommandBuffer.addCommandEx( cmds[0], 11, -1, -1, "", itemWidth );
		CommandBuffer.addCommandEx( cmds[1], 11, -1, -1, "", itemWidth );
		// Commands 2 and 3 become the bottom buttons at the left and right edges of the panel;
		// commands 0 and 1 are the two input rows, indented past the label width.
		CommandBuffer.addCommandEx( cmds[2], 40, 3076, 3076, "", buttonWidth );
		CommandBuffer.addCommandEx( cmds[3], 40, 2547, 2547, "", buttonWidth );
		if (MenuGroup.addGroup( "chargeInfo" ) == 0 )
		{
			int itemX = valneRen.game.GameDialogs.panelRect[0] + 10;
			int startY = valneRen.game.GameDialogs.panelRect[4] + ChannelCharge.infoHeight + 5 + padding;
			MenuGroup.addRollItem( "chargeInfo", cmds[0], itemX + labelWidth + 10, startY );
			MenuGroup.addRollItem( "chargeInfo", cmds[1], itemX + labelWidth + 10, startY + (itemHeight + padding) );
			int arg = valneRen.game.GameDialogs.bottomY;
			MenuGroup.addRollItem( "chargeInfo", cmds[2], valneRen.game.GameDialogs.panelRect[0], arg );
			MenuGroup.addRollItem( "chargeInfo", cmds[3], valneRen.game.GameDialogs.panelRect[0] + valneRen.game.GameDialogs.panelRect[2] - ChannelCharge.buttonWidth, arg );		
		}
		// Clears values left over from an earlier charge so that the form opens empty.
		valneRen.game.Recharge.chargeValue = "";
		valneRen.game.Recharge.chargeAccount = "";
		valneRen.game.Recharge.chargePassword = "";
		valneRen.game.Recharge.chargeValueInt = 0;
		// Opens with the menu focused.
		ChannelCharge.infoState = 1;
	}

	public static void submitOrder(int codeLength, String mobile) {
		// The serial is codeLength random characters followed by mobile; the request URL also
		// carries the primary session value.
		String orderNo = randomCode(codeLength) + mobile;
		String orderKey = "asset/charge/order-serial.action?session=" + RequestQueue.getPrimaryUrl() + "&serial=" + orderNo;
		ScreenInfo.print(orderKey + "");
		// When a passage table exists, a second URL includes the selected channel's typeId and is
		// sent in place of the first.
		if (valneRen.game.Recharge.channelPassage != null) {
			orderKey = "asset/charge/order-serial.action?session=" + RequestQueue.getPrimaryUrl() + "&typeId=" + valneRen.game.Recharge.channelId[valneRen.game.Recharge.ChargeList_Sel] + "&serial=" + orderNo;
		}
		RequestQueue.enqueue(13, orderKey);
		// Clears any previous order before the server replies to this request.
		valneRen.game.Recharge.order = null;
		valneRen.game.TipPanel.showNotice(TextTable.getText( 1746, "", null ));
	}

	public static int updateCardList() {
	    boolean submit = false;
	    int result = 0;
	    // State 0 runs normal input routing, and state 2 submits directly. Any other state only
	    // leads to the return of -1.
	    switch (TipPanel.checkState()) {
	        case 0: {
	            // While the menu has focus on its first item, key 1 moves focus back down to the
	            // list.
	            if (ChannelCharge.cardListState == 1 && MenuGroup.getSelectedIndex("remycardchargelist") == 0 && InputState.isKeyPressed(1)) {
	                ChannelCharge.cardListState = 0;
	                InputState.clearKeys();
	            }

	            // This key jumps focus to the menu and ends the frame early.
	            if (InputState.isKeyPressed(0x40000)) {
	                ChannelCharge.cardListState = 1;
	                TipPanel.markTime();
	                InputState.clearKeys();
	                return -1;
	            }

	            // The mode argument depends on which widget has focus: 3 when the menu is focused,
	            // 2 otherwise. ItemList.handleInput below gets the opposite value.
	            String command = MenuGroup.handleInput("remycardchargelist", (ChannelCharge.cardListState == 1) ? 3 : 2);
	            if (command.endsWith("2")) {
	                InputState.clearKeys();
	                submit = true;
	            } else if (command.endsWith("1")) {
	                ChannelCharge.cardListState = 1;
	                InputState.clearKeys();
	                return -1;
	            }

	            // An empty list cannot hold focus, so focus moves to the menu.
	            if (valneRen.game.comUI.ItemList.getItemCount("remycardchargelist") <= 0 && ChannelCharge.cardListState == 0) {
	                ChannelCharge.cardListState = 1;
	            } else {
	                int idx = valneRen.game.comUI.ItemList.handleInput("remycardchargelist", (ChannelCharge.cardListState != 0) ? 2 : 3);
	                // An index equal to the item count means navigation went past the last row,
	                // which moves focus to the menu. An index of -100 or lower returns focus to
	                // the list, and 10000 or higher confirms the selected row.
	                if (idx == valneRen.game.comUI.ItemList.getItemCount("remycardchargelist") && ChannelCharge.cardListState == 0) {
	                    ChannelCharge.cardListState = 1;
	                    InputState.clearKeys();
	                } else if (idx <= -100) {
	                    ChannelCharge.cardListState = 0;
	                } else if (idx >= 10000) {
					   submit = true;
					   ChannelCharge.cardListState = 0;
					}
	            }
	            break;
	        }
	        case 2: {
	            submit = true;
	            break;
	        }
	    }

	    if (submit) {
	        // With list focus, submitting orders the selected row; the serial is 16 characters for
	        // passage 0xD4A and 20 for 0xD4B, and no order is sent for any other passage.
	        if (ChannelCharge.cardListState == 0) {
	            ChannelCharge.selectedCard = valneRen.game.comUI.ItemList.getSelectedIndex("remycardchargelist");
	            if (valneRen.game.Recharge.channelPassage[valneRen.game.Recharge.ChargeList_Sel] == 0xD4A) {
	                ScreenInfo.print(MyCardChannel.productPrices[ChannelCharge.selectedCard] + "");
	                submitOrder(16, "");
	            } else if (valneRen.game.Recharge.channelPassage[valneRen.game.Recharge.ChargeList_Sel] == 0xD4B) {
	                ScreenInfo.print(MyCardChannel.productPrices[ChannelCharge.selectedCard] + "");
	                submitOrder(20, "");
	            }
	        } else if (ChannelCharge.cardListState == 1) {
	            // Submitting from the menu returns 0, which ends the dialog; every other path
	            // returns -1 to keep it open.
	            return result;
	        }
			// Runs after a list submit, whether or not an order was sent.
			RollField.destroy();
	    }

	    return -1;
	}

	// Draws random indices until the code has the requested length; out-of-range draws are retried
	public static String randomCode( int length )
	{
		String result = "";
		for ( int i = 0; i < length; ++i )
		{
			int index = BufferLib.randomInt( 36 );
			if ( index >= 0 && index < digitChars.length )
			{
				result = result + digitChars[ index ];
			}
			else
			{
				--i;
			}
		}
		return result;
	}

	public static void drawCardList()
	{
		GameDialogs.drawTitle( (short)3290 );
		MenuGroup.drawMenu( "remycardchargelist", ChannelCharge.cardListState == 1, true );
		ImageDrawer.drawImage( 3294,
				TipPanel.dialogX + 5, TipPanel.listY + 5, 0 );
		// Metrics 0 to 3 are the list's rectangle; 4 is the scroll offset and 5 the total content
		// height used below.
		int x = ItemList.getListMetrics( "remycardchargelist" )[ 0 ];
		int y = ItemList.getListMetrics( "remycardchargelist" )[ 1 ];
		int width = ItemList.getListMetrics( "remycardchargelist" )[ 2 ];
		int height = ItemList.getListMetrics( "remycardchargelist" )[ 3 ];
		if ( valneRen.game.comUI.ItemList.getItemCount( "remycardchargelist" ) <= 0 )
		{
			TipPanel.drawFramed( 5, x, y, width, height );
		}
		else
		{
			ItemList.drawList( "remycardchargelist", x + width, y, height );
			int listTotalHeight = ItemList.getListMetrics( "remycardchargelist" )[ 5 ];
			// Each row's drawn height is the average row height minus 3, leaving a gap between
			// frames; for example, 159 pixels over 3 rows gives 53-3 = 50.
			int itemHeight = listTotalHeight / ItemList.getItemCount( "remycardchargelist" ) - 3;
			int scrollY = ItemList.getListMetrics( "remycardchargelist" )[ 4 ];
			int[] savedClip = Graphics.getClip();
			// The clip keeps partly scrolled rows from drawing outside the list; the previous clip
			// is saved so it can be restored afterwards.
			Graphics.setClip( x, y - 3, width, height );
			for ( int j = 0; j < ItemList.getItemCount( "remycardchargelist" ); ++j )
			{
				int itemY = ItemList.getItemOffset( "remycardchargelist", j );
				// Skips rows that lie entirely above the visible area or start below it.
				if ( itemY + itemHeight - scrollY <= 0 || itemY - scrollY > height )
				{
					continue;
				}
				boolean isSelected = ItemList.getSelectedIndex( "remycardchargelist" ) == j
						&& ChannelCharge.cardListState == 0;
				TipPanel.drawFramed( 5, x, y + itemY - scrollY, width, itemHeight );
				int lineHeight = ChannelCharge.fontHeight;
				int rowY = y - scrollY + itemY;
				if(valneRen.game.Recharge.channelPassage[ Recharge.ChargeList_Sel ] == 0xD4A){
					// Splits the spare vertical space into thirds for two text lines; for example,
					// itemHeight 50 and lineHeight 15 give (50-30)/3 = 6, so the lines sit at
					// rowY+6 and rowY+22.
					TipPanel.drawText( MyCardChannel.productPrices[ j ], x + 10 + 0, rowY
							+ (int)(( itemHeight - 2 * lineHeight ) / 3), 0,
							0x7ef8c3 );	

					TipPanel.drawText( MyCardChannel.orderIds[ j ], x + 10 + 0, rowY
							+ (int)(( itemHeight - 2 * lineHeight ) / 3) + lineHeight + 1, 0,
							0x7ef8c3 );

					TipPanel.drawText( "(price\uff1a" + MyCardChannel.chargeKeys[ j ]
							+ "" + MyCardChannel.goldAmounts[ j ] + ")", 0 + (x + 12) + 100,
							rowY + (int)(( itemHeight - 2 * lineHeight ) / 3) + lineHeight + 1, 0,
							0x7ef8c3 );
				}else if(valneRen.game.Recharge.channelPassage[ Recharge.ChargeList_Sel ] == 0xD4B){
					TipPanel.drawText( MyCardChannel.productPrices[ j ], x + 10 + 0, rowY
							+ (int)(( itemHeight - 2 * lineHeight ) / 3), 0,
							0x7ef8c3 );	

					TipPanel.drawText( "" + MyCardChannel.goldAmounts[ j ], 0 + (x + 12),
							rowY + (int)(( itemHeight - 2 * lineHeight ) / 3) + lineHeight + 1, 0,
							0x7ef8c3 );
				}
				
				if ( isSelected )
				{
					// Draws the highlight frame 2 pixels wider on each side and 3 pixels above and
					// below the row.
					TipPanel.drawFramed( 3, x - 2, itemY + y - 3 - scrollY,
							width + 4, itemHeight + 6 );
				}
			}
			Graphics.setClip( savedClip[ 0 ], savedClip[ 1 ], savedClip[ 2 ], savedClip[ 3 ] );
			TipPanel.drawLabelSlot( x - 3, y, 10, width + 10,
					"", false );
			GameDialogs.drawHeader();
		}
	}

	public static int updateChargeInfo()
	{
		int code = 0;
		// All input handling depends on handleNav returning non-zero; otherwise the method returns
		// 0.
		if ( GameDialogs.handleNav() != 0 )
		{
			String text = InputState.getInputText( "chargeaccount" );
			// Copies text from the input boxes into Recharge only when it is non-empty and
			// differs, so an empty box keeps the stored value.
			if ( !text.equals( "" )
					&& !text.equals( valneRen.game.Recharge.chargeAccount ) )
			{
				valneRen.game.Recharge.chargeAccount = text;
			}
			text = InputState.getInputText( "chargepass" );
			if ( !text.equals( "" )
					&& !text.equals( valneRen.game.Recharge.chargePassword ) )
			{
				valneRen.game.Recharge.chargePassword = text;
			}
			int action = valneRen.game.comUI.InfoPanelCache.handleInput( "chargeInfo",
					(ChannelCharge.infoState == 0) ? 3 : 2 );
			// Focus goes back to the menu when the panel signals action 2 or when panel value 3
			// has reached panel value 7.
			if ( action == 2
					|| InfoPanelCache.getPanel( "chargeInfo" )[ 3 ] >= InfoPanelCache
							.getPanel( "chargeInfo" )[ 7 ] )
			{
				ChannelCharge.infoState = 1;
				if ( action == 2 )
				{
					InputState.clearKeys();
				}
			}
			// These two keys move focus to the menu and select a named item in it.
			if ( InputState.isKeyPressed( 131072 ) )
			{
				ChannelCharge.infoState = 1;
				TipPanel.markTime();
				MenuGroup.selectItem( "chargeInfo", "chargeInfo_charge" );
				InputState.clearKeys();
			}
			else if ( InputState.isKeyPressed( 262144 ) )
			{
				ChannelCharge.infoState = 1;
				TipPanel.markTime();
				MenuGroup.selectItem( "chargeInfo", "chargeInfo_game" );
				InputState.clearKeys();
			}
			if ( ChannelCharge.infoState == 1
					&& MenuGroup.getSelectedIndex( "chargeInfo" ) == 0 )
			{
				// From the first menu item, key 1 hands focus to the description panel; a held key
				// only clears input so that it does not repeat.
				if ( InputState.isKeyPressed( 1 ) )
				{
					ChannelCharge.infoState = 0;
					InputState.clearKeys();
				}
				else if ( InputState.isKeyHeld( 1 ) )
				{
					InputState.clearKeys();
				}
			}
			text = MenuGroup.handleInput( "chargeInfo",
					(ChannelCharge.infoState == 1) ? 3 : 2 );
			if ( text.endsWith( "2" ) )
			{
				byte selected = MenuGroup.getSelectedIndex( "chargeInfo" );
				// Rows 0 and 1 open a text box with a 50-character limit, filled with the current
				// value. Button 2 returns 2, and button 3 closes input and returns 0.
				if ( selected == 0 )
				{
					InputState.openInput( "chargeaccount",
							TextTable.getText( 1744, "", null ),
							valneRen.game.Recharge.chargeAccount, 0, 0, 50, 0, false );
				}
				else if ( selected == 1 )
				{
					InputState.openInput( "chargepass",
							TextTable.getText( 1742, "", null ),
							valneRen.game.Recharge.chargePassword, 0, 0, 50, 0, false );
				}
				else
				{
					if ( selected == 2 )
					{
						return 2;
					}
					if ( selected == 3 )
					{
						InputState.closeInput();
						return code;
					}
				}
			}
			else if ( text.equals( "1" ) )
			{
				ChannelCharge.infoState = 1;
			}
			// Every path that reaches this line keeps the form open by returning -1.
			code = -1;
		}
		return code;
	}

	public static void drawChargeInfo()
	{
		GameDialogs.showMessageShort( (short)322 );
		TipPanel.drawFramed( 5, valneRen.game.GameDialogs.panelRect[0] + 5,
				valneRen.game.GameDialogs.panelRect[4] + 5,
				valneRen.game.GameDialogs.panelRect[2] - 10,
				valneRen.game.GameDialogs.panelRect[5] - 10 );
		MenuGroup.drawMenu( "chargeInfo", ChannelCharge.infoState == 1,
				true );
		int x = GameDialogs.panelRect[ 0 ] + 10;
		int y = GameDialogs.panelRect[ 4 ] + 5;
		// The panel's scroll offset, read from panel value 5, is subtracted from every y
		// coordinate so that the image and text scroll together within the clip.
		InfoPanelCache.drawPanel( "chargeInfo",
				GameDialogs.panelRect[ 0 ] + GameDialogs.panelRect[ 2 ] - 15, y + 2, ChannelCharge.infoHeight - 7 );
		int[] savedClip = Graphics.getClip();
		Graphics.setClip(valneRen.game.GameDialogs.panelRect[0], y + 5,
				valneRen.game.GameDialogs.panelRect[2] - 20, ChannelCharge.infoHeight - 5 );
		int listY = InfoPanelCache.getPanel( "chargeInfo" )[ 5 ];
		int[] imageSize = valneRen.game.Recharge.drawChannelImage(
				ChannelCharge.channelIndex, x, y + 5 - listY );
		// drawChannelImage returns the image's width and height; the name is drawn to the right of
		// the image, aligned with its bottom edge.
		int itemHeight = imageSize[ 0 ];
		int height = imageSize[ 1 ];
		TipPanel.drawText( valneRen.game.Recharge.channelName[ ChannelCharge.channelIndex ],
				x + 5 + itemHeight, y + 5 + height - ChannelCharge.fontHeight - listY,
				0, 0x7ef8c3 );
		Graphics.setColor( 0x32c859 );
		Graphics.drawWrappedText( valneRen.game.Recharge.channelDec[ ChannelCharge.channelIndex ],
				x, y + 5 + height - listY, x, y + 5,
				ChannelCharge.panelWidth - 10, ChannelCharge.infoHeight - 5 );
		Graphics.setClip( savedClip[ 0 ], savedClip[ 1 ], savedClip[ 2 ], savedClip[ 3 ] );
		TipPanel.drawLabelSlot( x, y + ChannelCharge.infoHeight,
				10, ChannelCharge.panelWidth - 10, "", false );
		// A value read from the password command serves as the width limit for both trimmed field
		// texts.
		int padding = CommandBuffer.getCommandValue( "chargeInfo_password" );
		// Recomputes showChargeInfo's row gap: availHeight - infoHeight - 10 - 3*rows - 10 equals
		// the total here, so the labels land on the input rows.
		int totalHeight = ChannelCharge.availHeight - ChannelCharge.infoHeight - TipPanel.iconHeight( 11 ) * 3 - 20;
		int padding2 = totalHeight / 4;
		int firstRowY = GameDialogs.panelRect[ 4 ] + ChannelCharge.infoHeight + 5 + padding2;
		// Centers a text line vertically within a row of height iconHeight(11).
		int labelY = firstRowY + (TipPanel.iconHeight( 11 ) - Graphics.getFontHeight()) / 2;
		int fieldX = MenuGroup.getItemX( "chargeInfo",
				"chargeInfo_account" );
		TipPanel.drawText( TextTable.getText(1773, "", null), x
				+ 5, labelY, 0, 0xcccccc );
		TipPanel.drawTrimmedText( valneRen.game.Recharge.chargeAccount,
				fieldX + 5, labelY, padding - 10, 0xff0000 );
		labelY += TipPanel.iconHeight( 11 ) + padding2;
		fieldX = MenuGroup.getItemX( "chargeInfo", "chargeInfo_password" );
		TipPanel.drawText( TextTable.getText( 1367, "", null ) + "", x + 5,
				labelY, 0, 0xcccccc );
		TipPanel.drawTrimmedText(
				valneRen.game.Recharge.chargePassword, fieldX + 5, labelY,
				padding - 10, 0xff0000 );
	}

	public static void submitCharge()
	{
		// The account is checked first, then the password; only when both are non-empty does the
		// status change.
		if ( valneRen.game.Recharge.chargeAccount.equals( "" ) )
		{
			TipPanel.showMessage( "" );
		}
		else if ( valneRen.game.Recharge.chargePassword.equals( "" ) )
		{
			TipPanel.showMessage( "" );
		}
		else
		{
			// Sets Recharge.status to 2 and passes the account and password joined into one
			// string.
			valneRen.game.Recharge.status = 2;
			valneRen.game.TipPanel.showType( "" + valneRen.game.Recharge.chargeAccount + ""
					+ valneRen.game.Recharge.chargePassword, 0 );
		}
	}
}

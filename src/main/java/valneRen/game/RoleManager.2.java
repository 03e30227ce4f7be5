package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.GeneralRoster;
import valneRen.data.ItemData2;
import valneRen.data.ScriptData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class RoleManager
{
	static int frameCount;
	static byte infoMode;
	static int[] cityButtonRect;
	static long roleId;
	static int cityPageIndex;
	static String cityName;
	static long[] fiefIds;
	static byte panelState;
	static boolean busy;
	static boolean collectDone;
	static int[] secondaryRect;
	static byte fiefPanelTarget;
	static int selectedStateIndex;
	static int roleStateMax;
	static byte popupState;
	static byte treasureTab;
	static byte treasureStep;
	static int commonToggleState;
	static int fiefIndex2;
	static int listMode;
	static int citySayState;
	static String infoTitle;
	static long[] statusValues;
	static int pageValue;
	static int menuFocus;
	static int[] footerRect;
	static int[] headerRect;
	static int menuState;
	static short[] resourceIds;
	static short[] stringIds;
	/**
	 * Computed once at class load, so it scales with the screen width known then: 240 pixels gives
	 * 5, 480 gives 10.
	 */
	static int cellPadding = RoleManager.screenWidth * 5 / 240;
	static boolean needsRedraw = false;
	static String pendingMessage = "";
	static String introText = TextTable.get(1829, "di_\u8bf4\u660e\u57ce\u6c60\u5f81\u6536\u8bf4\u660e",
			(String[][]) null);
	static int queueSlotCount = 0;
	static boolean autoSelect = false;
	static String responseState = "responsing";

	static void setTabOffset(int offset)
	{
		listMode = offset;
	}

	static void layoutTitle(String title)
	{
		// Only w2 is used below. With cellPadding 5 the buttons are 50 pixels wide, and the footer
		// rectangle is twice that, 100.
		int wideWidth = cellPadding * 8 + 40;
		int w2 = cellPadding * 2 + 40;
		int h = DrawUtil.iconHeight(8);
		infoTitle = title;
		// The header and footer share the same y, so both sit on one row near the bottom of the
		// dialog. The header is right-aligned with a 5 pixel margin, and the footer starts 5
		// pixels in from the left.
		headerRect = new int[]{
			DrawUtil.dialogX + DrawUtil.dialogWidth - w2 - 5,
							    DrawUtil.dialogY + ImageDrawer.getHeight(2933, 0) + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2 + DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9) - ImageDrawer.getHeight(2933, 0) - 6,
							    w2,
							    h
		};
		footerRect = new int[]{
			DrawUtil.dialogX + 10 - 5,
							    DrawUtil.dialogY + ImageDrawer.getHeight(2933, 0) + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2 + DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9) - ImageDrawer.getHeight(2933, 0) - 6,
							    w2 * 2,
							    h
		};
		menuFocus = 1;
		// This forces the panel background to repaint on the next draw. Clearing this class's own
		// flag marks the new layout as applied.
		PanelLayout.needsRedraw = true;
		needsRedraw = false;
	}

	// Returns -1 once the panel has taken the input, otherwise 0.
	static int handleInput()
	{
		int result = 0;
		if(PanelLayout.handleNav() != 0)
		{
			// An empty pendingMessage means no reply has arrived yet, so the request is sent again
			// on every navigation frame until the message is filled in.
			if(pendingMessage.equals(""))
			{
				DispatchHandler.request(roleId, cityName, (byte) 0);
			}
			int state = DrawUtil.checkState();
			int confirmed = 0;
			switch(state)
			{
				// Only state 0 reads touches and keys here. State 2 skips straight to the confirm
				// branch below, the same as a confirm key.
				case 0:
					if(InputState.isTouchInRect(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3] ))
					{
						citySayState = 0;
						DrawUtil.startPress(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]);
					}
					else if(InputState.isTouchInRect(1, secondaryRect[0], secondaryRect[1], secondaryRect[2], secondaryRect[3] ))
					{
						citySayState = 1;
						DrawUtil.startPress(secondaryRect[0], secondaryRect[1], secondaryRect[2], secondaryRect[3]);
					}
					else if(InputState.isKeyDown(262144 ) )
					{
						citySayState = 0;
						DrawUtil.releasePress();
					}
					else
					{
						// With only two buttons, key 1 and key 2 both just toggle between them.
						// Any other value of citySayState is left as it is.
						if(InputState.isKeyDown(1 ) )
						{
							if(citySayState == 1)
							{
								citySayState = 0;
							}
							else if(citySayState == 0)
							{
								citySayState = 1;
							}
						}
						if(InputState.isKeyDown(2 ) )
						{
							if(citySayState == 1)
							{
								citySayState = 0;
							}
							else if(citySayState == 0)
							{
								citySayState = 1;
							}
						}
						if(InputState.isKeyDown(65536 ) )
						{
							confirmed = 1;
						}
						else
						{
							confirmed = 0;
						}
					}
				break;
			}
			if(confirmed != 0||state == 2)
			{
				if(citySayState == 0)
				{
					// If button 0 is confirmed while no dispatch dialog is open, 0 is returned and
					// the input is not marked as consumed.
					if(!DispatchHandler.dialogOpen )
					{
						return result;
					}
					DispatchHandler.dialogState = 0;
					DispatchHandler.dialogOpen = false;
				}
				else if(citySayState == 1)
				{
					// Button 1 switches the panel to state 31 and shows the collection explanation
					// text.
					panelState = 31;
					DispatchHandler.showPrompt(introText);
				}
			}
			// This is reached whenever navigation was handled, including when nothing was
			// confirmed, so the caller stops passing the input on.
			result = -1;
		}
		return result;
	}

	static void setPageValue(int value)
	{
		pageValue = value;
	}

	static void drawCaption(String text)
	{
		DrawUtil.drawLabelSlot(DrawUtil.dialogX, DrawUtil.dialogY + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2, 9, DrawUtil.dialogWidth, text, false);
		DrawUtil.drawFramed(4, DrawUtil.dialogX, DrawUtil.dialogY + DrawUtil.iconHeight(9) + (DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2, DrawUtil.dialogWidth, DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9));
	}

	public static void choosedTabInfo()
	{
		int selected = ItemList.getSelectedIndex("info");
		if(selected == 0)
		{
			menuState = 2;
			infoMode = 1;
			InfoPanel.init();
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 1)
		{
			Clock.setPage(66);
			Achievement.setViewMode(0);
			Achievement.setMode(0);
		}
		else if(selected == 2)
		{
			Clock.setPage(66);
			Achievement.setMode(1);
			Achievement.setViewMode(0);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 6)
		{
			menuState = 2;
			infoMode = 0;
			initInfoPro(1);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 7)
		{
			menuState = 2;
			infoMode = 0;
			initInfoPro(2);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 8)
		{
			menuState = 2;
			infoMode = 2;
			initInfoResource();
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 9)
		{
			menuState = 2;
			infoMode = 4;
			CityMap.init(0, 0);
			PanelLayout.needsRedraw = true;
		}
		else if(selected == 10)
		{
			menuState = 2;
			infoMode = 6;
			initCityDetail();
			PanelLayout.needsRedraw = true;
		}
	}

	public static void choosedTabState()
	{
		int idx = ItemList.getSelectedIndex("roleStatusList");
		selectedStateIndex = idx;
		initState();
		popupState = 0;
		// The list holds roleStateMax entries, and the last statusValues.length of them map onto
		// statusValues. For example, with a max of 10 and 4 values, indexes 0 to 5 open popup 3
		// and index 7 reads statusValues[1].
		if(idx < roleStateMax - statusValues.length )
		{
			initStatePop(3);
		}
		else
		{
			int offset = idx - (roleStateMax - statusValues.length );
			if(statusValues[offset] > 0L)
			{
				// Both branches open popup 1, so a value of 21 is handled like any other positive
				// value.
				if(statusValues[offset] == 21L)
				{
					initStatePop(1);
				}
				else
				{
					initStatePop(1);
				}
			}
			else
			{
				initStatePop(0);
			}
		}
	}

	public static void choosedTabTreasure()
	{
		if(treasureTab == 0)
		{
			menuState = 8;
			treasureStep = 10;
			Recharge.init();
			PanelLayout.needsRedraw = true;
		}
		else if(treasureTab == 1)
		{
			menuState = 8;
			treasureStep = 0;
			initTreasure();
		}
		else if(treasureTab == 2)
		{
			menuState = 8;
			autoSelect = true;
			treasureStep = 2;
			// The selected index is looked up twice, once for the title and once for the
			// description. Both lookups must point at the same bag item, and nothing checks the
			// index against the bag length.
			showItemInfo(ItemData2.getTitle(DataLoader.getBagItems()[ItemList.getSelectedIndex("treasure"   ) ]   )+  
					ItemData2.getDescription(DataLoader.getBagItems()[ItemList.getSelectedIndex("treasure"   ) ]   ), true);
			PanelLayout.needsRedraw = true;
		}
		else if(treasureTab == 4)
		{
			// A full bag shows a message and leaves menuState unchanged. Only when there is free
			// room does the expansion panel open.
			if(DataLoader.getBagCount() >= DataLoader.getBagCapacity())
			{
				DrawUtil.showMessage(TextTable.get(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", (String[][])null));
			}
			else
			{
				menuState = 8;
				treasureStep = 5;
				initComPanel(TextTable.get(1852, "di_\u8bf4\u660e\u80cc\u5305\u6269\u5bb9", (String[][])null),
						(short)2887, null, null, (short)8848, false);
				PanelLayout.needsRedraw = true;
			}
		}
		else if(treasureTab == 3)
		{
			Clock.setPage(28);
			FieldScreen.init();
		}
	}

	public static void choosedTabTrends()
	{
		// Each trend row n, from 0 to 6, opens the common panel with target 2*n. fiefPanelTarget
		// and the initCommon argument must stay equal.
		int idx = ItemList.getSelectedIndex("trends");
		if(idx == 0)
		{
			menuState = 4;
			fiefPanelTarget = 0;
			initCommon(0);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 1)
		{
			menuState = 4;
			fiefPanelTarget = 2;
			initCommon(2);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 2)
		{
			menuState = 4;
			fiefPanelTarget = 4;
			initCommon(4);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 3)
		{
			menuState = 4;
			fiefPanelTarget = 6;
			initCommon(6);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 4)
		{
			menuState = 4;
			fiefPanelTarget = 8;
			initCommon(8);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 5)
		{
			menuState = 4;
			fiefPanelTarget = 10;
			initCommon(10);
			PanelLayout.needsRedraw = true;
		}
		else if(idx == 6)
		{
			menuState = 4;
			fiefPanelTarget = 12;
			initCommon(12);
			PanelLayout.needsRedraw = true;
		}
	}

	// The last digit of the response tells how it is handled: "2" is stripped, "1", "3", "4" and "5" are kept as state.
	static String parseResponseCode(String resource)
	{
		// The state is cleared first, so a response ending in "2" or in an unknown digit leaves it
		// empty.
		responseState = "";
		String end = MenuGroup.handleInput(resource, 3);
		if(end.endsWith("2"))
		{
			// A trailing "2" is removed from the returned string, for example "ok2" becomes "ok".
			// Endings 1, 3, 4 and 5 are returned unchanged, and any other ending returns "no".
			end = end.substring(0, end.length() - 1);
		}else if(end.endsWith("1"))
		{
			responseState = end;
		}else if(end.endsWith("3"))
		{
			responseState = end;
		}else if(end.endsWith("4"))
		{
			responseState = end;
		}
		else if(end.endsWith("5"))
		{
			responseState = end;
		}
		else
		{
			end = "no";
		}
		return end;
	}

	static void drawDialog()
	{
		PanelLayout.showMessageShort((short)8281);
		// busy is derived from the message every frame. The "requesting" text stays on screen
		// until a reply fills in pendingMessage.
		if(pendingMessage.equals("") )
		{
			busy = true;
		}
		else
		{
			busy = false;
		}
		String result = "";
		if(busy)
		{
			result = TextTable.get(219, "di_\u8bf7\u6c42\u4e2d", (String[][])null);
		}
		else
		{
			// On success the success header goes on its own line above the reply text.
			if(collectDone)
			{
				result = TextTable.get(324, "di_\u63d0\u793a\u5f81\u6536\u6210\u529f", (String[][])null)+"\n"+pendingMessage;
			}
			else
			{
				result = pendingMessage;
			}
		}

		DrawUtil.drawFramed(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
		DrawUtil.drawTextWithShadow(result, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - 20, PanelLayout.colors[0], 0);
		// The button at citySayState is drawn as selected, matching what handleInput toggles.
		DrawUtil.drawSlot(cityButtonRect[0], cityButtonRect[1], 40, cityButtonRect[2], 2547, citySayState == 0);
		DrawUtil.drawSlot(secondaryRect[0], secondaryRect[1], 40, secondaryRect[2], 2659, citySayState == 1);
	}

	public static void destroy()
	{
		// The shared UI caches are cleared before this class's own resources are released.
		ItemList.clearAll();
		MenuGroup.clearAll();
		CommandBuffer.clearAll();
		InfoPanelCache.clearAll();
		TabControl.clearAll();
		releaseResources();
	}

	public static void draw()
	{
		PanelLayout.drawBak();
		// The sub screen is skipped in the main menu and when InfoPanel is in view mode 6.
		if(menuState != 0&&InfoPanel.viewMode!=6)
		{
			PanelLayout.drawSubScreen();
		}
		if( PanelLayout.needsRedraw)
		{
			// In the main menu the full-screen clear runs only once per redraw request. In other
			// states the flag stays set, so the background is cleared every frame.
			if(menuState == 0)
			{
				PanelLayout.needsRedraw = false;
			}
			PanelLayout.drawEmpty(PanelLayout.colorTable[PanelLayout.getMode()][0], PanelLayout.colorTable[PanelLayout.getMode()][1], 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight() );
		}
		if(menuState == 0)
		{
			drawMainMenu();
		}
		else if(menuState == 2)
		{
			drawInfo();
		}
		else if(menuState == 4)
		{
			drawTrends();
		}
		else if(menuState == 6)
		{
			drawState();
		}
		else if(menuState == 8)
		{
			drawTreasure();
		}
		else if(menuState == 10)
		{
			drawEquiement();
		}
		else if(menuState == 12)
		{
			Army.draw();
		}
		if(DrawUtil.openFlag)
		{
			DrawUtil.drawScreen();
		}
	}

	public static void drawBuilding(int index, int x, int y, int w1, int h1, int mode)
	{
		int selected;
		// A row is highlighted only when the common toggle is in state 0 and this row is the
		// current one.
		if(commonToggleState == 0 && fiefIndex2 == index)
		{
			selected = 1;
		}
		else
		{
			selected = 0;
		}

		// fiefIds holds ids, and ScriptData is indexed by position, so the id is converted to a
		// position first.
		int actualIndex = ScriptData.indexOfId(fiefIds[index] );

		short iconId = DrawUtil.pickGlyph(ScriptData.getMappedResId(0, ScriptData.getEntryType(actualIndex) ), 0);

		int iy = ImageDrawer.getHeight(iconId, 0);
		int ix = ImageDrawer.getWidth(iconId, 0);
		ImageDrawer.draw(iconId, x, (h1 - iy) / 2 + y, 0);
		int[] chai = ScriptData.getRCounts()[actualIndex];
		int[] fuzao = ScriptData.getKeyCounts()[actualIndex];
		int chaizhong = 0;
		// The array is sized by queueSlotCount, not by the number of queue kinds. More idle kinds
		// than slots would overflow it. Unfilled slots stay 0, which points back at queue kind 0
		// in the search below.
		int[] idleQueues = new int[queueSlotCount];
		int idleCount = 0;
		boolean chaiwulijiayou = false;

		// Collect the queues whose level is 0.
		for(int i = 0; i < ScriptData.getQueueKinds().length; i++)
		{
			if(ScriptData.getQueueLevel(ScriptData.getQueueKinds()[i]) == 0)
			{
				idleQueues[idleCount] = i;
				idleCount++;
			}
		}
		byte chaistate = 0;
		// This looks for an idle queue whose queue time equals this row's id. chaistate keeps the
		// match for the research text in mode 4.
		for(int i = 0; i < idleQueues.length; i++)
		{
			chaistate = ScriptData.getQueueKinds()[idleQueues[i]];
			if(ScriptData.getQueueTime(chaistate ) == fiefIds[index])
			{
				chaiwulijiayou = true;
				break;
			}
		}

		int countMetal;
		int cap;
		if(mode == 0)
		{
			countMetal = ScriptData.countPositiveCounts(index);
			cap = ScriptData.getDefaultLevel(index);
		}
		else if(mode == 2)
		{
			countMetal = ScriptData.countMatchingEntries(index);
			cap = ScriptData.getLevelLimit(index);
		}
		else if(mode == 4)
		{
			countMetal = ScriptData.countFreeSlots();
			cap = ScriptData.countCompletedEntries();
		}
		else if(mode == 10)
		{
			// The sum in this branch is never used. Mode 10 reads its reserve count from
			// sumKeyCounts further down.
			int tongshizhong = 0;
			for(int i = 0; i < fuzao.length; i++)
			{
				tongshizhong += fuzao[i];
			}
			cap = 0;
			countMetal = 0;
		}
		else if(mode == 12)
		{
			chaizhong = 0;
			for(int i = 0; i < chai.length; i++)
			{
				chaizhong += chai[i];
			}
			countMetal = 0;
			cap = 0;
		}
		else
		{
			cap = 0;
			countMetal = 0;
		}
		// The dataset is loaded before the general roster is read for troop counts.
		RoleCache.loadDataset((byte)0);

		int cnt3 = 0;
		// The roster is queried again on every pass through the loop. The result is summed as
		// troop totals and cast to int.
		for(int i = 0; i < GeneralRoster.idsWithState(fiefIds[index], 0).length; i++)
		{
			cnt3 = (int) (cnt3 + GeneralData.getTroopCount(GeneralData.find(GeneralRoster.idsWithState(fiefIds[index], 0)[i] )));
		}

		int textX = x + 5;
		// This simplifies to w1 - ix - cellPadding, the width left beside the icon. For example,
		// with w1 200, ix 40 and padding 5, 155 pixels remain.
		int xxTextX = textX - 5 + w1 - textX - ix - cellPadding;
		String lv = TextTable.get(1586, "di_\u7ea7",(String[][])null);
		int mc = Graphics.stringWidth(ScriptData.getEntryName(actualIndex)
				+ "(" + ScriptData.getEntryType(actualIndex) + lv + ")");
		int tszx = ScriptData.getEntryKey(
				ScriptData.getRecordKey(ScriptData.indexOfId(fiefIds[index])));
		int lineHeight;
		int textY;
		// Both width branches draw the name the same way, except that mode 10 centres three text
		// lines instead of the icon. The final else branch is never reached.
		if(xxTextX >= mc)
		{
			if(mode == 10){
				DrawUtil.drawText(ScriptData.getEntryName(actualIndex), textX + ix, y + (h1 - Graphics.fontHeight() * 3) / 2, 0, selected != 0 ? 8321219 : PanelLayout.colors[2]);
				DrawUtil.drawText( "(" + ScriptData.getEntryType(actualIndex) + lv + ")", Graphics.stringWidth(ScriptData.getEntryName(actualIndex)) + (textX + ix)
						, y + (h1 - Graphics.fontHeight() * 3) / 2, 0, selected != 0 ? 16383799 : PanelLayout.colors[2]);

			}else{
				DrawUtil.drawText(ScriptData.getEntryName(actualIndex), textX + ix, y + (h1 - iy) / 2, 0, selected != 0 ? 8321219 : PanelLayout.colors[2]);
				DrawUtil.drawText( "(" + ScriptData.getEntryType(actualIndex) + lv + ")", Graphics.stringWidth(ScriptData.getEntryName(actualIndex)) + (textX + ix)
						, y + (h1 - iy) / 2, 0, selected != 0 ? 16383799 : PanelLayout.colors[2]);
			}
			lineHeight = Graphics.fontHeight();
			textY = (h1 - iy) / 2 + y;
		}
		else if(xxTextX < mc)
		{
			DrawUtil.drawText(ScriptData.getEntryName(actualIndex), textX + ix, y + (h1 - iy) / 2, 0, selected != 0 ? 8321219 : PanelLayout.colors[2]);
			DrawUtil.drawText( "(" + ScriptData.getEntryType(actualIndex) + lv + ")", Graphics.stringWidth(ScriptData.getEntryName(actualIndex)) + (textX + ix)
					, y + (h1 - iy) / 2, 0, selected != 0 ? 16383799 : PanelLayout.colors[2]);
			lineHeight = Graphics.fontHeight();
			textY = (h1 - iy) / 2 + y;
		}
		else {
			lineHeight = 0;
			textY = 0;
		}
		if(mode == 10)
		{
			// Mode 10 stacks three lines starting at keyY: the name, the led troops and the
			// reserves, each one font height apart.
			int keyY = y + (h1 - Graphics.fontHeight() * 3) / 2;
			String shenshuyongqianmingzi = TextTable.get( 1300, "di_\u5c06\u9886\u5e26\u5175", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, keyY + lineHeight
					, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + cnt3, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), keyY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);

			shenshuyongqianmingzi = TextTable.get( 1800, "di_\u6807\u9898\u9884\u5907\u5175", (String[][])null)+": ";

			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, Graphics.fontHeight() + (keyY + lineHeight)
					, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText("" + ScriptData.sumKeyCounts(actualIndex), Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), Graphics.fontHeight() + (keyY + lineHeight), 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if(mode == 12)
		{
			String shenshuyongqianmingzi = TextTable.get( 945, "di_\u4f24\u5175", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + chaizhong, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if( mode == 4){
			// A record key of -1 means no academy, and that is checked before any research or
			// upgrade state.
			if(ScriptData.getRecordKey(ScriptData.indexOfId(fiefIds[index])) == -1L)
			{
				DrawUtil.drawText(TextTable.get( 1801, "di_\u6807\u9898\u65e0\u4e66\u9662", (String[][])null), textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			}
			else if( chaiwulijiayou )
			{
				DrawUtil.drawText( TextTable.get( 1827, "re_\u63d0\u793a\u7814\u7a76\u79d1\u6280",
						new String[][]{{"\u79d1\u6280", ScriptData.getQueueName(chaistate)},
						{"\u65f6\u95f4", DrawUtil.formatDuration((long) ScriptData.getSecondsLeft(chaistate))}}) , textX + ix, textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
			}
			else if( ScriptData
					.getStateCode(ScriptData.indexOfId(fiefIds[index]),
							tszx) == 2 )
			{
				DrawUtil.drawText(TextTable.get( 1802, "di_\u6807\u9898\u4e66\u9662\u6b63\u5728\u5347\u7ea7\u4e2d", (String[][])null), textX + ix, textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
			}
			else {
				DrawUtil.drawText(TextTable.get( 1803, "di_\u6807\u9898\u65e0\u7814\u7a76\u961f\u5217", (String[][])null), textX + ix, textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
			}
		}
		else if(mode == 6)
		{
			String shenshuyongqianmingzi = TextTable.get( 710, "di_\u5c06\u9886", (String[][])null)+": ";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + GeneralRoster.idsWithState(fiefIds[index], 0).length, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if(mode == 8)
		{
			String shenshuyongqianmingzi = TextTable.get( 1982, "di_\u6807\u9898\u4fd8\u864f", (String[][])null)+":";

			// This label's colour follows cityPageIndex, not the row selection used for the other
			// labels.
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, cityPageIndex == 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( "" + GeneralRoster.idsWithState(fiefIds[index], 1).length, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else if(mode == 0)
		{
			String shenshuyongqianmingzi = TextTable.get( 712, "di_\u5efa\u7b51\u961f\u5217", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);
			DrawUtil.drawText( countMetal + "/" + cap, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
		else
		{
			String shenshuyongqianmingzi = TextTable.get( 1804, "di_\u6807\u9898\u5f81\u5175\u961f\u5217", (String[][])null)+":";
			DrawUtil.drawText(shenshuyongqianmingzi, textX + ix, textY + lineHeight, 0, selected != 0 ? 3381657 : PanelLayout.colors[2]);

			DrawUtil.drawText( countMetal + "/" + cap, Graphics.stringWidth(shenshuyongqianmingzi) + (textX + ix), textY + lineHeight, 0
					, selected != 0 ? PanelLayout.colors[0] : PanelLayout.colors[2]);
		}
	}
}

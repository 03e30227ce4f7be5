package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.Role;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.PacketBuffer;

/*
* 游戏功能页面，国家 业务
*/
public class CountryPage 
{	
	static String applyReason;
	static short[] rectA;
	static short[] rectB;
	static short[] allyListRect;
	static short[] allyBounds; 
	static short[] armyTabRect;
	static short[] countryTabRect;
	static final String TAB_ARMY = "tabarmy";
	static boolean cityReady;
	static boolean iconsLoaded;
	static byte moreReqPage;
	static short[] tipReturnRect;
	//滑动区域高度
	static int listHeight;
	//当前可见的申请列表
	static byte applyIndex;
	public static byte countryMode;
	//0-操作列表 1-操作菜单
	static byte changeStage;
	//是否已请求国家列表
	static boolean changeActive;
	static boolean flagV;
	//当前页
	static short curCountryId;
	//可用高度
	static int cityIconWidth;
	public static long countryId;
	public static byte createStep;
	//总页数
	static short countryCount;
	//当前选项卡
	static byte armyTypeCode;
	static long[] countryIdList;
	static String[] countryNames;
	static String[] allianceTips;
	static String[] allianceReasons;
	static short[] allianceRects;
	public static byte changeCountryState;
	public static long countryId2;
	public static byte coinNoticeType;
	//行高
	public static short rowHeight3;
	public static byte kindAh;
	static String illuText;
	static byte illuFlag;
	static String[][] allyNames2;
	static String[][] allyNotes;
	static long[][] allyIds3;
	//换国所需黄金
	static int changeCost;
	static short[] iconsB;
	//文本最大宽度
	static int panelWidth = DrawUtil.viewWidth - 10;
	static int cellWidth = DrawUtil.getCommandHeight(8);
	static int rowHeight4 = CountryPage.baseMargin * 2 + 40;
	static int lineHeight = Graphics.getFontHeight();
	static String applyFoodText = "0";
	static boolean[] allyApplyPending = {false, false};
	public static String countryName = "";
	public static String countryFlag = "";
	public static String capitalCity = "";
	public static String annoiceInput = "";

  	static void sendRolesRequest(int subType, int mode)
  	{
  		DataReader.begin("reqRolesList");
  		
  		DataReader.writeInt("reqRolesList", GameData.getRoleId());
  		
  		DataReader.writeByte("reqRolesList", (byte)subType);
  		
  		DataReader.writeShort("reqRolesList", (short)mode);
  		
  		byte[] list = DataReader.toBytes("reqRolesList");
  
  		DataReader.release("reqRolesList");
  		
  		PacketBuffer.addPacket((short) 5126, list);
  		
  	}

	static void loadAllyApply(int defenseType, String apply)	
	{
		//初始化数据
		if(allyNames2==null)
		{
			allyNames2 = new String[2][];
			allyNotes = new String[2][];
			allyIds3 = new long[2][];
			
		}
		
		// A count byte is followed by that many records. A leading 0 byte means a full record of
		// name, note, a skipped string and a long id. Any other value means a placeholder with id
		// 0 and reads nothing more for that row.
		byte count = DataReader.readByte(apply);
		allyNames2[defenseType] = new String[count];
		allyNotes[defenseType]= new String[count];
		allyIds3[defenseType] = new long[count];
		
		for (int i = 0; i < count; i++) 
		{
			if(DataReader.readByte(apply)==0)
			{
				allyNames2[defenseType][i] = DataReader.readString(apply);
				allyNotes[defenseType][i] = DataReader.readString(apply);
				//跳过一项
				DataReader.readString(apply);
				allyIds3[defenseType][i] = DataReader.readLong(apply);
				
			}
			else
			{
				allyNames2[defenseType][i] = TextTable.getText(2043, "di_标题无", null);
				allyNotes[defenseType][i] = TextTable.getText(2043, "di_标题无", null);
				allyIds3[defenseType][i] = 0;
				
			}
		}
		
		//申请列表可见，显示更新数据
		if(defenseType==applyIndex)
		{
			ItemList.clearItems("allyapply");
			
			for(int i = 0; i < allyNames2[defenseType].length; i++)
			{
				ItemList.addItem("allyapply", 60);
			}
			
			ItemList.setSelectedIndex("allyapply", 0);
		}
				  		
		//不再更新申请
		allyApplyPending[defenseType] = false;
		
	}

  	static void requestCountryCorpInfo(long roleId)
  	{
  		DataReader.begin("reqCountryCorpInfo");

  		DataReader.writeLong("reqCountryCorpInfo", roleId);
  		
  		byte[] roleId2 = DataReader.toBytes("reqCountryCorpInfo");//用于发包
  		
  		DataReader.release("reqCountryCorpInfo");
  		
  		PacketBuffer.addPacket((short) 5172, roleId2);
  	}

  	static void requestCreateRoleList(long roleId, String roleName, int subType)
  	{
  		DataReader.begin("reqCountryCreateRoleList");
  		
  		//有名字按名字请求，否则按id请求
  		if(roleName!=null)
  		{
  			DataReader.writeByte("reqCountryCreateRoleList", (byte)1);
  			
			DataReader.writeString("reqCountryCreateRoleList",  roleName);
			
  		}
		else
		{
			DataReader.writeByte("reqCountryCreateRoleList", (byte)0);
			
			DataReader.writeLong("reqCountryCreateRoleList", roleId);
			
		}
  		
  		DataReader.writeShort("reqCountryCreateRoleList", (short)subType);
  		
  		byte[] registInfo = DataReader.toBytes("reqCountryCreateRoleList");
  		
  		DataReader.release("reqCountryCreateRoleList");
  		
  		PacketBuffer.addPacket((short) 5190, registInfo);
  		
  	}
	
  	/**
  	 * Opens a scrolling text panel with a back button. The scroll range is the wrapped text height
  	 * plus one extra line.
  	 */
  	public static void showIllustration(String text)
  	{  		
  		illuText = text;
  		
  		panelWidth = (PanelLayout.panelRect[2] - 10);
		
		listHeight = (PanelLayout.panelRect[5] - 10);
  		
  		//计算文本高度
  		int textHeight = DrawUtil.getTextHeight(illuText, panelWidth - 20) + lineHeight;
  		
  		//关闭按钮大小
  		int illuReturnWidth = DrawUtil.getCommandWidth(40);
  		
  		int illuReturnHeight = DrawUtil.getCommandHeight(40);
  	    
  	    InfoPanelCache.removePanel("illu");
  	    
	  	//滑动区域设置
  	  	InfoPanelCache.addPanelData("illu", new short[] {(short) (PanelLayout.panelRect[0] + 5), 
  	  			(short) (PanelLayout.panelRect[4] + 5), 
  	  			(short) (PanelLayout.panelRect[2] - 10), (short) (PanelLayout.panelRect[5] - 10)});
  	  	
  	  	//显示可见高度
  	  	InfoPanelCache.setRange("illu", panelWidth, textHeight);
  	    
  	    MenuGroup.removeGroup("illu", true);
  	    
  	    //创建后退菜单
  	    CommandBuffer.addCommandEx("illureturn", 
					40, 
					2547, 
					2547, 
					"", 
					illuReturnWidth);
  	    
  	  	//添加菜单组
		if(MenuGroup.addMenu("illu", PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - illuReturnWidth, 
				PanelLayout.panelRect[1] + PanelLayout.panelRect[3] - 15 - illuReturnHeight, 
				illuReturnWidth, illuReturnHeight)== 0)
		{
			MenuGroup.addItem("illu", "illureturn");
		}
  	    
  	  	//画图标志
  	  	illuFlag = 1;
  			
  	}
  	
  	/**
  	 * Per-frame update of the change-country list panel. Returns -1 while the panel stays open,
  	 * and 0 when the panel state is 0 or the exit button (menu index 3) is chosen.
  	 */
  	public static int updateChangeCountry()
  	{
  		if(PanelLayout.getPanelState()!=0)
  		{
  	  		int stage = DrawUtil.pollState();
  	  		
  	  		boolean clicked = false;
  	  		if(stage == 0)
  	  		{
  	  			//切换前的选项卡
  	  			byte preSel = armyTypeCode;
  	  			
  	  			TabControl.handleInput("changecountry", 3);
  	  			
  	  			//获取当前选项卡
  	  			armyTypeCode = (byte)TabControl.getSelectedTab("changecountry");
  	  			
  	  			// Input is handled only on a frame where the tab did not change. On a tab switch
  	  			// the list is cleared and refetched instead, so a stale index never reaches the
  	  			// other tab's arrays.
  	  			if(preSel == armyTypeCode)
  	  			{
  	  				if(InputState.isKeyPressed(262144))
  	  	  	  		{
  	  	  	  			changeStage = 1;
  	  	  	  			DrawUtil.resetFocus();
  	  	  	  			MenuGroup.setSelection("changecountry",
  	  	  	  					MenuGroup.getMenuCount("changecountry") - 1);
  	  	  	  			
  	  	  	  			//清除事件掩码
  	  	  	  			InputState.clearKeys();
  	  	  	  			return -1;
  	  	  	  		}
  	  				//焦点在菜单时
  	  				else if(changeStage == 1 
  		  					&& MenuGroup.getSelection("changecountry") == 0)
  	  				{
  		  				if(InputState.isKeyPressed(1)
  		  						|| InputState.isKeyReleased(1))
  		  				{
  		  					//焦点回到列表
  		  					changeStage = 0;
  		  					//复位事件
  		  					InputState.clearKeys();
  		  				}
  	  				}
  		  			//菜单当前项
  		  			String btnTag = MenuGroup.handleInput("changecountry", 
  		  					changeStage == 1 ? 3 : 2);
  	  				
  	  				// Menu tags are matched by suffix. A tag ending in "2" acts like a click; one
  	  				// ending in "1" moves focus to the menu and ends the frame.
  	  				if(btnTag.endsWith("2"))
  	  	  			{
  	  	  				clicked = true;
  	  	  				//清除事件掩码
  	  	  				InputState.clearKeys();
  	  	  			}
  	  	  			else if(btnTag.endsWith("1"))
  	  	  			{
  	  	  				changeStage = 1;
  	  	  				return -1;
  	  	  			}
  	  				
  	  				//列表为空
  	  				if(ItemList.getItemCount("changecountry")<=0)
	  	  			{
	  	  				changeStage = 1;
	  	  			}
  	  	  			//列表操作
  	  	  			else
  	  	  			{
	  	  				int listBtn = ItemList.handleInput("changecountry", 
		  	  					changeStage == 0 ? 3 : 2);
	  	  				
	  	  				// An index equal to the item count means focus moved past the last row, so
	  	  				// it passes to the menu. A value of -100 or less returns focus to the
	  	  				// list, and 10000 or more is a confirmed row.
	  	  				if(listBtn==ItemList.getItemCount("changecountry")
	  	  						&& changeStage == 0)
	  	  				{
	  	  					changeStage = 1;
	  	  				}
	  	  				else if(listBtn<=-100)
	  	  				{
	  	  					changeStage = 0;
	  	  				}
	  	  				else if(listBtn>=10000)
	  	  				{
	  	  					changeStage = 0;
	  	  					clicked = true;
	  	  				}
  	  	  			}
  	  				
  	  			}
  	  			else
  	  			{
  	  				// changeActive and flagV mark a pending request for tab 0 and tab 1. They keep
  	  				// the same page from being requested again every frame and switch on event
  	  				// blocking until data arrives.
  	  				if(armyTypeCode == 0 && !changeActive)
  	  	  			{
  	  	  				ItemList.clearItems("changecountry");
  	  	  				changeActive = true;
  	  	  				
  	  	  				setTabIndex(1);
  	  	  				
  	  	  				requestNormalCountry(1, 0);
  	  	  				
  	  	  			}
  	  	  			else if(armyTypeCode == 1 && !flagV)
  	  	  			{
  	  	  				ItemList.clearItems("changecountry");
  	  	  				flagV = true;
  	  	  				
  	  	  				setTabIndex(1);
  	  	  				
  	  	  				requestNormalCountry(1, 2);
  	  	  	  			
  	  	  			}
  	  			}
  	  			
  	  		}
	  			
			//可操作下一步
	  		if (stage == 2 || clicked)
			{
	  			//列表操作
	  			if(changeStage == 0)
	  	  		{
	  	  			// listIndex indexes countryIdList or allianceTips, which must have been filled
	  	  			// for the current tab with at least listIndex+1 entries.
	  	  			int listIndex = ItemList.getSelectedIndex("changecountry");
	  	  			
	  	  			if(armyTypeCode == 0)
	  	  			{
	  	  			    setMode(1);
	  	  			    
	  	  			    sendCountryInfo(countryIdList[listIndex], null, 1);
	  	  			    
	  	  			    DrawUtil.showWaiting(TextTable.getText(1905, "di_提示请国详情", null));
						
	  	  			}
	  	  			else if(armyTypeCode == 1)
	  	  			{
	  	  			    // -1L for the id makes the request go by the founder name taken from
	  	  			    // allianceTips.
	  	  			    sendCreateCountry(-1L, allianceTips[listIndex]);
	  	  			    
	  	  			    DrawUtil.showWaiting(TextTable.getText(1905, "di_提示请国详情", null));
	  	  			    
	  	  			}
	  	  			
	  	  		}
	  			else if(changeStage == 1)
	  			{
	  			    byte btnIndex = MenuGroup.getSelection("changecountry");
	  			    
	  			    //建国
	  			    if(btnIndex==0)
	  			    {
	  			        tryCreateCountry();
	  			        
	  			    }
	  			    //上一页
	  			    else if(btnIndex==1)
	  			    {
	  			    	// Paging is bounded by curCountryId in 1..countryCount. Going back at page
	  			    	// 1, or forward at the last page, does nothing.
	  			    	if(curCountryId > 1)
	  			    	{
	  			    		if(armyTypeCode == 0)
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				changeActive = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId - 1, 0);
		  	  	  				
		  	  	  			}
		  	  	  			else
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				flagV = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId - 1, 2);
		  	  	  	  			
		  	  	  			}
	  			    	}
	  			    }
	  			    //下一页
	  			    else if(btnIndex==2)
	  			    {
	  			    	if(curCountryId < countryCount)
	  			    	{
	  			    		if(armyTypeCode == 0)
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				changeActive = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId + 1, 0);
		  	  	  				
		  	  	  			}
		  	  	  			else
		  	  	  			{
		  	  	  				ItemList.clearItems("changecountry");
		  	  	  				flagV = true;
		  	  	  				
		  	  	  				setTabIndex(1);
		  	  	  				
		  	  	  				requestNormalCountry(curCountryId + 1, 2);
		  	  	  	  			
		  	  	  			}
	  			    	}
	  			    }
	  			    //退出
	  			    else if(btnIndex==3)
	  			    {
	  			    	resetCountryList();
	  			    	
	  			    	return 0;
	  			    }
	  			    
	  			}
			}
	  		
	  		//等待列表数据时屏蔽事件
	  		if((changeActive && armyTypeCode == 0)||(flagV && armyTypeCode == 1))
	  		{
	  			DrawUtil.clearEvents();
	  			
	  		}
	  		
  		    return -1;
  		}
  		
  		return 0;
  	}
	
  	/**
  	 * Draws the change-country panel: frame, tabs, menu, page counter and the clipped list rows.
  	 */
  	public static void drawCountryList()
  	{
  		//背景
  		DrawUtil.drawFrame(24, PanelLayout.panelRect[0] - 20, 
				PanelLayout.panelRect[1] + PanelLayout.headerHeight - 5, 
				PanelLayout.panelRect[2] + 40, 
				PanelLayout.panelRect[3] - PanelLayout.headerHeight + 5);
		
  		DrawUtil.drawTitleBar(PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1] , 
				PanelLayout.titleBarHeight, PanelLayout.panelRect[2] + 40, 
				8293, false);
  		
  		//画边线
  		PanelLayout.drawBorder();
  		
  		TabControl.drawTabs("changecountry");	
  		
  		//画工具条
  		MenuGroup.drawMenu("changecountry", changeStage == 1, false);
  		
  		//画当前页数
  		PanelLayout.drawPageNumber(PanelLayout.panelRect[0] + 
			(PanelLayout.panelRect[2] - DrawUtil.getCommandWidth(40)) / 3
			+ DrawUtil.getCommandWidth(40) / 2, 
			PanelLayout.bottomBarY + 
			(DrawUtil.getCommandHeight(40) - PanelLayout.getPageNumberHeight()) / 2, curCountryId, countryCount);
		
  		short[] listRect = ItemList.getListMetrics("changecountry");
		
		short listX = listRect[0];
		short listY = listRect[1];
		short listWidth = listRect[2];
		short listHeight = listRect[3];
		
  		//列表为空
		if(ItemList.getItemCount("changecountry") <= 0)
  		{
			DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, listY, 
					PanelLayout.panelRect[2] - 10, listHeight);
			// With no rows, the text shows a loading message while a request is pending, and
			// otherwise "no country".
			String tip = (changeActive && armyTypeCode == 0)||(flagV && armyTypeCode == 1)? 
					TextTable.getText(497, "di_国家列表", null): TextTable.getText(498, "di_没有国家", null);
			
			DrawUtil.drawText(tip, listX + 5, 
					listY + 5,			
					8321219,
					0, 0);
			
  		}
		else
		{
			//滚动条不可见时加宽
			int alpha = ItemList.drawScrollBar("changecountry", 
					listX + listWidth, listY + 5, listHeight - 10) ? 
							 0: 20;
			
			//每条列表框宽度
			int itemWidth = listWidth + alpha;
			
			//每条列表框高度
			int itemHeight = listRect[5] / ItemList.getItemCount("changecountry") - 3;
			
			//滚动偏移
			short itemScroll = listRect[4];
			
			// The clip is saved and restored around the rows so off-list parts of rows are cut
			// without changing the caller's clip.
			int[] saveRect = Graphics.getClip();
			
			Graphics.setClip(listX, listY, itemWidth, listHeight);			
			
			for(int i = 0; i < ItemList.getItemCount("changecountry"); i++)
  			{
				//每条信息相对于列表起点高度
				int itemOffset = ItemList.getItemOffset("changecountry", i);
				
				//列表框是否可见
				if(itemOffset + itemHeight - itemScroll > 0
						&& itemOffset - itemScroll <= listHeight)
				{
					//是否选中当前项
					boolean isSel = ItemList.getSelectedIndex("changecountry") == i
								&& changeStage == 0;
					
					//画列表框
					DrawUtil.drawFrame(5, listX, 
							listY + itemOffset - itemScroll, 
							itemWidth, itemHeight);
					
					int itemBaseY = itemOffset + (listY - itemScroll);
					
					String attackTip = allianceReasons[i];
					
					short defeat = ArmyState.getFlagIcon(attackTip);
					
					//替换图标
					if(defeat==1360)
					{
						defeat = 2126;
						
					}
					
					short attackTip1 = DrawUtil.getIconImage(defeat, 0);
									
					//图标宽度
					int padding = ImageDrawer.getWidth(attackTip1, 0);
					
					ImageDrawer.draw(attackTip1, listX + 5, itemBaseY + 
							 (itemHeight 
							 - ImageDrawer.getHeight(attackTip1, 0)) / 2, 0);
					
					DrawUtil.drawString(countryNames[i]+"("+allianceReasons[i]+")",
							listX + padding + 10, 
							itemBaseY + 5, 
							0, 8321219);
					
					if(armyTypeCode==0)
					{
						DrawUtil.drawString(TextTable.getText(1891, "di_标题城池数", null)+":"+allianceRects[i],
								padding + listX + 10, 
								itemBaseY + itemHeight / 2, 
								0, 
								3381657);	
						
					}
					else
					{  
						DrawUtil.drawString(TextTable.getText(499, "di_建国者", null)+allianceTips[i],
								padding + listX + 10, 
								itemBaseY + itemHeight / 2, 
								0, 
								3381657);	
						
					}
					
					//选中框
					if(isSel)
					{
						itemBaseY-=3;
						
						DrawUtil.drawFrame(3 ,listX - 3, itemBaseY, 
								itemWidth + 6, itemHeight + 6);
						
					}
	
				}
				
  			}
			
			Graphics.setClip(saveRect[0], saveRect[1], saveRect[2], saveRect[3]);
  			
		}
  	}
  	
  	/**
  	 * Change-country confirm chain. State 0 shows the menu; 1 asks to apply; 2 shows the gold
  	 * cost; 3 asks for final confirmation; 4 shows another country's info. Returns 1 only once the
  	 * change request is sent, and -1 otherwise, except 0 when the menu reports no action.
  	 */
  	public static int updateChangeCountryState()
  	{
  		if(changeCountryState==0)
  		{
  			int state = GameStarter.updateCountryMenu();
  	  		//无效
  	  		if(state==0)
  	  		{
  	  			return 0;
  	  		}
  	  		//申请换国
  	  		else if(state==1)
  	  		{
  	  			// When the change has no gold cost, the cost prompt (state 2) is skipped and the
  	  			// flow goes straight to the apply prompt.
  	  			if(changeCost<=0)
  	  			{
  	  				changeCountryState = 1;
  	  				
  	  				DrawUtil.showConfirm(TextTable.getText(500, "di_提示申请换国", null), 0);
  	  				
  	  			}
  	  			else
  	  			{
  	  			    changeCountryState = 2;
	  			    
  	  			    DrawUtil.showConfirm(TextTable.getText(501, "re_提示换国需金", new String[][]{{"数量", changeCost+""}}), 0);
	  			    
  	  			}
  	  		}
  	  		else if(state==2)
  	  		{
  	  			ArmyState.openCountry(
  	  					 countryId2);
	  			    
  	  			changeCountryState = 4;
  	  			
  	  		}
  	  		
  		}
  		else if(changeCountryState==1)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  			
	  		//确认
	  		if(clickIndex==0)
	  			{
	  				changeCountryState = 3;
	  				
	  				DrawUtil.showConfirm(TextTable.getText(502, "di_确定换国", null), 0);
	  				
	  			}
	  			
	  			//取消
	  			else if(clickIndex==1)
	  			{
	  				changeCountryState = 0;
	  				
	  			}
  			
  		}
		else if(changeCountryState==2)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  			//确认
  			if(clickIndex==0)
  	  			{
  				    //有黄金
  				    if(Wallet.getGold()>=10L)
  	  				{
  	  	  				changeCountryState = 1;
	  	  				
  	  	  				DrawUtil.showConfirm(TextTable.getText(500, "di_提示申请换国", null), 0);
  	  	  				
  	  				}
  				    //无黄金
  	  				else
  	  				{
  	  				    changeCountryState = 0;
	 	  			    
  	  				    DrawUtil.showTip(TextTable.getText(215, "di_提示没有黄金", null));
	 	  			    
  	  				}	
  	  			}
  	  	    //取消
  			else if(clickIndex==1)
  			{
  			    changeCountryState = 0;
  				
  			}
   			
  		}
  		else if(changeCountryState==3)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  	  			//确定
  	  			if(clickIndex==0)
  	  			{
  	  			    //发送改变国家
  	  				sendChooseCountry(countryId2);		
  	  				
  	  				DrawUtil.showWaiting(TextTable.getText(503, "di_联网加入国家", null));
  	  				
  	  				changeCountryState = 0;
  	  				
  	  				return 1;
  	  				
  	  			}
  	  			
  	  			//取消
	    		else if(clickIndex==1)
  	  			{
  	  				changeCountryState = 0;
  	  				
  	  			}
  			
  		}
  		else if(changeCountryState==4)
  		{
  			// State 4 stays active until ArmyState reports 0, then the panel is reopened.
  			if(ArmyState.updateCountry()==0)
  			{
	  	    	changeCountryState = 0;
		  		
		  		PanelLayout.showPanel(1714690, 80, 0,0,PanelLayout.screenX, PanelLayout.screenY);
		  		
  			}
  			
  		}
  		
  		return -1;
  		
  	}
	
  	public static void drawChangeCountryState()
  	{
  		if(changeCountryState==0)
  		{
  		    GameStarter.drawCountryMenu();
  		    
  		}
  		else if(changeCountryState==1)
  		{
  			GameStarter.drawCountryMenu();
  			
  			DrawUtil.drawConfirm();
  			
  		}
  		else if(changeCountryState==2)
  		{
  			GameStarter.drawCountryMenu();
  			
  			DrawUtil.drawConfirm();
  			
  		}
  		else if(changeCountryState==3)
  		{
  			GameStarter.drawCountryMenu();
  			
  			DrawUtil.drawConfirm();
  			
  		}
  		else if(changeCountryState==4)
  		{
  			ArmyState.drawCountry();
  	    }
  		
  	}
	
  	/**
  	 * Entry to founding a country. It is refused for a king, without item 112 in stock, or without
  	 * at least one city matching CityData.getCities(3,1). Otherwise the registration panel opens
  	 * in sub-state 0.
  	 */
  	public static void tryCreateCountry() 
  	{
    	//国王不允许创建国家
	    if(GameData.getDutyName(Role.getCountryDuty()).
	    		equals(TextTable.getText(330, "di_国王", null)))
	    {
	    	DrawUtil.showTip(TextTable.getText(504, "di_提示已是国王", null));
	    	
	    	return;
	    	
	    }
	    
	    //需要有玉玺
	    if(DataLoader.getItemCount(112L)<=0)
	    {
	    	DrawUtil.setConfirmMode(true);
			
	    	DrawUtil.showConfirm(TextTable.getText(505, "di_提示没有玉玺", null), 1);
	    	
	    	return;
	    	
	    }
	    //需要县城
	    if(CityData.getCities(3,1).length<=0)
	    {
	    	DrawUtil.showTip(TextTable.getText(506, "di_提示需要县城", null));
	    	
	    	return;
	    	
	    }
	    
	    countryMode = 2;
	    
	    coinNoticeType = 0;
	    
	    //打开创建国家注册面板
	    openRegistPanel();
	    
  	}
  	
  	/**
  	 * Create-country sub-states held in coinNoticeType: 0 is the form, 3 is city picking, 1 is the
  	 * two-step cost confirm, and 4 is founder confirm. Returns -1 to stay, 1 when state 4 is
  	 * cancelled, or the form's own result in state 0.
  	 */
  	public static int updateCreateCountry()
  	{
  		int result = -1;
  		
  		if(coinNoticeType==0)
  		{
  	    	result = updateRegist();
  	    	
  		}
  		else if(coinNoticeType==3)
  		{
  			int chooseCity = CityMap.updateChooseCity();
  			
  	  		//取消选城
  	  		if(chooseCity==0)
  	  		{
  	  			coinNoticeType = 0;
  	  			
  	  		}
  	  		else if(chooseCity==1)
  	  		{
  	  			// The chosen city id is stored in countryId and sent as the capital. A value of -1
  	  			// means no city has been picked yet.
  	  			countryId = CityMap.getChosenCityId();
  	  			
  	  			capitalCity = CityData.getCityName(countryId);
  	  			
  	  			coinNoticeType = 0;
  	  		}
  	  			
  		}
  		else if(coinNoticeType==1)
  		{
  			int clickIndex = DrawUtil.getConfirmResult();
  			
  			//确认
  			if(clickIndex==0)
  	  			{
  			        // createStep makes the user confirm twice: the first OK shows the cost notice,
  			        // and only the second sends the request. Both counters reset so a later
  			        // attempt starts at step 0.
  			        if(createStep==0)
	  				{
  			        	createStep = 1;
			  			DrawUtil.showConfirm(TextTable.getText(507, "di_提示建国消耗", null), 0);
	  			    }
  				    //点击创建国家
	  			    else if(createStep==1)
					{
	  			    	
	  			    	coinNoticeType = 0;
	  			    	createStep = 0;
	  			    	sendCreateCountryInfo(countryId, countryName,
	  			    			countryFlag, annoiceInput);
			            
						DrawUtil.showWaiting(TextTable.getText(508, "di_联网建国申请", null));
			            
					}	
  	  				
  			}
  	  		//取消
  	  		else if(clickIndex==1)
  	  		{
  	  			
  	  			coinNoticeType = 0;
  	  			
  	  		}
  		}
  		else if(coinNoticeType==4)
  		{ 			
  			int clickIndex = DrawUtil.getConfirmResult();
  			
  			//确认
  			if(clickIndex==0)
  	  			{
  					sendCreateCountry(-1L,
					Role.getName());
  		            
					DrawUtil.showWaiting(TextTable.getText(509, "di_联网建国信息", null));
  	  				
  			    }
  	  		//取消
  	  		else if(clickIndex==1)
  	  		{
  	  			result = 1;
  	  			
  	  		}
  				
  		}
  		
  		return result;
  		
  	}
  	
  	public static void drawCreateCountry()
  	{
  		if(coinNoticeType==0)
  		{
  			drawRegist();
  			
  		}
  		else if(coinNoticeType==3)
  		{
  			CityMap.drawChooseCity();
  			
  		}
  		else if(coinNoticeType==1)
  		{
  	  		drawRegist();
  	  		
  	  		DrawUtil.drawConfirm();
  	  		
  		}
  		else if(coinNoticeType==4)
  		{
  	  		drawRegist();
  	  		
  	  		DrawUtil.drawConfirm();
  	  		
  		}

  	}

  	/**
  	 * Builds the registration form: name, flag, capital city, proclamation, create and return. It
  	 * also resets every input field and countryId to -1.
  	 */
  	public static void openRegistPanel()
  	{
  		//菜单项 name flag city annoice create return
  	  	String[] strRegists = new String[] {  			
  			  			"regist_name",
  			  			"regist_flag",
  			  			"regist_city",
  			  			"regist_annoice",
  			  			"regist_create",
  			  			"regist_return"
  	  	};   

  	  	//每项文本最大宽度
  	  	panelWidth = PanelLayout.panelRect[2] - 10;
  	  	
  	  	//可用高度
  	  	cityIconWidth = PanelLayout.panelRect[5] - 10;
  	  	
  	  	//文本行高
  	  	rowHeight3 = (short)lineHeight;
  	  	
  	  	//不能小于11号控件高度
  	  	if(rowHeight3<DrawUtil.getCommandHeight(11))
  	  	{
  	  		rowHeight3 = (short)DrawUtil.getCommandHeight(11);
  	  	}
  	  	
  	  	//不能小于城池按钮高度
  	  	if(rowHeight3<cellWidth)
  	  	{
  	  		rowHeight3 = (short)cellWidth;
  	  	}
  	  	
  	  	//滑动区域高度
  	  	listHeight = cityIconWidth - 10 - rowHeight3 * 5 - 10;
  	  	
  	  	//编辑框高度
  	  	int textHeight = DrawUtil.getCommandHeight(11);
  	  	
  	  	//标签宽度
  	  	int editWidth = Graphics.stringWidth(TextTable.getText(510, "di_建国宣言", null));
  	  	
  	  	//宣言编辑框宽度
  	  	int pos = panelWidth - 10 - editWidth;
  	  	
  	  	//名称编辑框宽度
  	  	int editboxWidth = pos - rowHeight4 - 5 - 20;
  	  	
	    MenuGroup.removeGroup("regist", true);  

	  	CommandBuffer.addCommandEx(strRegists[0], 
				11, 
				-1, -1, "", 				
				editboxWidth);
	    
	  	CommandBuffer.addCommandEx(strRegists[1], 
				11, 
				-1, -1, "", 				
				editboxWidth);
	  	
	  	CommandBuffer.addCommandEx(strRegists[2], 
				8, 
				3250, 
				3250, "城池", 				
				DrawUtil.getCommandWidth(8));
	  	
	  	CommandBuffer.addCommandEx(strRegists[3], 
				11, 
				-1, -1, "", 				
				pos);
	  	
	  	CommandBuffer.addCommandEx(strRegists[4], 
				41, 
				2895, 
				2895, 
				"确定建国", 				
				DrawUtil.getCommandWidth(41));
	  	
	  	CommandBuffer.addCommandEx(strRegists[5], 
				40, 
				2547, 
				2547, 
				"", 				
				DrawUtil.getCommandWidth(40));

	    //添加菜单组
  	    if(MenuGroup.addGroup("regist")==0)
  	    {
  	    	//编辑条位置
  	    	int pos1 = PanelLayout.panelRect[0] + 10 + editWidth;
  	    	
  	    	int posY = PanelLayout.panelRect[4] + 5;
  	    	
  	    	//竖直居中偏移
  	    	int dy = (rowHeight3 - textHeight) / 2;
  	    	
	    	MenuGroup.addRollItem("regist", strRegists[0], pos1, posY + dy);
	    	
	    	MenuGroup.addRollItem("regist", strRegists[1], pos1, rowHeight3 + posY + dy);

  	    	//城池
  	    	MenuGroup.addRollItem("regist", 
  	    			strRegists[2], 
  	    			PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - 10 - DrawUtil.getCommandWidth(8), 
  	    			rowHeight3 * 2 + posY);
	    	
	    	MenuGroup.addRollItem("regist", strRegists[3], 
	    			pos1, 
	    			posY + rowHeight3 * 3 + dy);
	    		    	
	    	//创建与取消	    	
	    	MenuGroup.addRollItem("regist", strRegists[4], 
  	    			PanelLayout.panelRect[0], 
  	    			PanelLayout.bottomBarY);
	  	    	
  	    	MenuGroup.addRollItem("regist", strRegists[5], 
  	    			PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - DrawUtil.getCommandWidth(40), 
  	    			PanelLayout.bottomBarY);
  	    	
  	    }
	    
	    InfoPanelCache.removePanel("regist");
	    
	    //滑动区域位置
	    InfoPanelCache.addPanelData("regist", 
	  	    new short[] {
  					    (short) (PanelLayout.panelRect[0] + 5), 
  					    (short) (PanelLayout.panelRect[4] + 10 + rowHeight3 * 5),		//5行
  					    (short) (PanelLayout.panelRect[2] - 30),
  					    (short) listHeight});
	    
		//预留三行高度
		int width2 = lineHeight * 3;
	    
	    //国都说明文本高度
	    int dureHeight = DrawUtil.getTextHeight(TextTable.getText(511, "di_建国国都", null),
	    		PanelLayout.panelRect[2] - 30) + width2;
	    
	  	//设置可见范围
	  	InfoPanelCache.setRange("regist", PanelLayout.panelRect[2] - 30, dureHeight);
  	    
	    kindAh = 0;
	    
	    countryName = "";
	    
	    countryFlag = "";
	    
	    capitalCity = "";
	    
	    annoiceInput = "";
	    
	    countryId = -1L;
	    
  	}
  		  		  	  
}

package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.ItemData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.FrameDrawer;
import valneRen.gameHD.comUI.CommandGroupTable;

/*
 * 攻略组页面相关
 */
public class GroupPanel
{
	static byte mode;
	static boolean dirty;
	public static boolean active=false;
	
	static byte nextState;
	static final byte OP_ONE=1;
	static final byte OP_TWO=2;

	static int lineHeight=Graphics.fontHeight();
	static int contentHeight=TipPanel.dialogWidth-15;
	static int buttonWidth=unitWidth*2+40;
	static int bottomY;
	
	static int inputMode;

	static byte action;
	static boolean hasArgs;
	static String[] infoLines;
	static int buttonHeight;
	static int listIndex;
	static int selectedItem;
	//为0时焦点在列表，为1时焦点在菜单
	static int buttonCount;
	static boolean loading;

	static int barWidth;
	
	
	public static byte actionType;
	static short groupLevel;
	public static short[] chestLabels;
	public static String[] memberNames;
	public static String[] descList;
	public static long[] costList;
	static int attackCount;
    static int dataEnd;
    static long createTime;
    static byte dataKind;
    static boolean hasNote;
    public static short[][] chestLinks;

	static boolean active2=true;
	static int[] colors;
	static int colorIndex = 0;
	
	static short[] panelRect;
	static short[] panelRect2;
	static int panelWidth2;
	
	static String groupBackImageKey = "copyergroupbakimage";
	static boolean initialized = false;
	static String panelName = "";
	static String chooseInfoKey = "chooseselinfopanel";
	static int listRowCount=30;
	static String detailText="";
	static String gonglueListKey = "copyergongluelist";
	static String extraText="";

	
	//攻略组
    static void drawPanel()
    {
            if((action==2))
            {            	
            	GameDialogs.showMessageShort((short)8913);
        		TipPanel.drawFramed(5,GameDialogs.panelRect[0]+5,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-10,30);
        		//攻略组名(等级)
        		String str=TextTable.get(100,"",null);
        		String str1=TextTable.get(99,"",null);
        		String strInfo=ItemData.getName(groupLevel)
        		+"  "+(actionType==3?("("+str+")"
        				):("("+str1+")"));
        		TipPanel.drawText(strInfo,GameDialogs.panelRect[0]
        				+(GameDialogs.panelRect[2]-Graphics.stringWidth(strInfo))/2,GameDialogs.panelRect[4]+5
        				+(30-Graphics.fontHeight())/2,0,colors[colorIndex]);
        		short[] rect=InfoPanelCache.getRect(chooseInfoKey);	
        	    int[] clip=Graphics.getClip();
        	    
    			short x=rect[0];
    			short y=rect[1];
    			short w=rect[2];
    			short h=rect[3];
    			int width=w+(InfoPanelCache.drawScrollbar(chooseInfoKey, x+w, y+5, h-10)?0:20);    			
    			TipPanel.drawFramed(5,x,y,width,h);
    			short line=(short)rect[5];    			
    							
    			Graphics.setClip(x,y,width,rect[3]);
    			TipPanel.drawText(TextTable.get(1138,"",null)+attackCount,x+5,y-line+3,0,0x7CFC00);
    			TipPanel.drawText(TextTable.get(1139,"",null)+dataEnd,x+5,y-line+lineHeight+3,0,0x7CFC00);
    			TipPanel.drawText(TextTable.get(1140,"",null)+TipPanel.formatTime(createTime/1000L),x+5,y-line+lineHeight*2+3,0,0x7CFC00);
    			TipPanel.drawText(TextTable.get(1141,"",null)+(actionType==3?(""+str+""):":"),x+5,y-line+lineHeight*3+3,0,0x7CFC00);		
    			Graphics.setColor(0xcccccc); //设置文字颜色	
    			
    			Graphics.drawWrapped(detailText+(hasNote
    					&&actionType!=3?(TextTable.get(1142,"",null)
    							+"\n"+extraText):"")
    					,x+5,lineHeight*4+y-line+4,x+5,y+5,width-10,h-10);
    			
    			Graphics.setClip(clip[0],clip[1],clip[2],clip[3]);
    			
    			if(actionType!=3)
    			{
    				int[] clip2=Graphics.getClip();
    				Graphics.setClip(x,y,width,h);
    				int w1= x;
    				final int imageIndex=3718;
    				for(int i=0;i < dataKind;++i)
    				{
    						ImageDrawer.draw(imageIndex,Graphics.stringWidth(TextTable.get(1141,"",null)+": ")+w1,(lineHeight+1)*3+y-line+(lineHeight-ImageDrawer.height(imageIndex,0))/2+2,0);
    					
    						w1 += ImageDrawer.width(imageIndex,0);
    				}
    				Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
    			}
    			MenuGroup.drawMenu(panelName,inputMode==OP_ONE,false);
        	}
        	else
        	{
        	if(ImageDrawer.isLoaded(chestLabels[listIndex]))
        	{
        		FrameDrawer.drawBackground(panelRect[0],panelRect[1],panelRect[2],panelRect[3],
        				TipPanel.titleIdFor(chestLabels[listIndex],0));
        	}else
        		FrameDrawer.drawBackground(panelRect[0],panelRect[1],panelRect[2],panelRect[3],8913);
        	GameDialogs.drawBox(panelRect2[0],panelRect2[1],panelRect2[2]-panelWidth2-5,panelRect2[3]);
        	int cr_x=panelRect2[0]+5;
        	int cr_y=panelRect2[1]+TipPanel.titleHeight(1);
        	int cr_w=panelRect2[2]-panelWidth2-15;
        	int cr_h=panelRect2[3]-TipPanel.titleHeight(1);
            int[] clip=Graphics.getClip();
			final int CMDGROUPBAKARROWIMAGEINDEX=10454;
			int x1= ImageDrawer.height(CMDGROUPBAKARROWIMAGEINDEX,0);
			Graphics.setClip(panelRect2[0],panelRect2[1]+2, (panelWidth2+5)/2, x1);
			ImageDrawer.draw(CMDGROUPBAKARROWIMAGEINDEX,panelRect2[0]+2,panelRect2[1]+2,0);						
			Graphics.setClip(panelRect2[0]+(panelWidth2+5)/2,panelRect2[1]+2, (panelWidth2+5)/2, x1);
			ImageDrawer.draw(CMDGROUPBAKARROWIMAGEINDEX, panelRect2[0]+(panelWidth2+5)-ImageDrawer.width(CMDGROUPBAKARROWIMAGEINDEX, 0)-2, panelRect2[1]+2, 0x2);
			Graphics.setClip(clip[0],clip[1],clip[2],clip[3]);
			ImageDrawer.draw(10481,panelRect2[0]+(panelWidth2+5-ImageDrawer.width(10481,0))/2,panelRect2[1]+(x1-ImageDrawer.height(10481,0))/2+2,0);
			
			TipPanel.drawFramed(5,cr_x,cr_y-3,cr_w,listRowCount);	
    		String str=TextTable.get(100,"",null);
			String str1=TextTable.get(99,"",null);
    		if(action==2)
    		{
    			String strInfo=ItemData.getName(groupLevel)
    					+"  "+(actionType==3?("("+str+")"
    							):("("+str1+")"));
    			TipPanel.drawText(strInfo,panelRect2[0]
    							+(panelWidth2+5)/2-Graphics.stringWidth(strInfo)/2,(listRowCount-lineHeight)/2+cr_y-3, 0, colors[colorIndex]);
    		}
    		else
            	TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]),panelRect2[0]+(panelWidth2+5)/2-Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem]))/2,(listRowCount-lineHeight)/2+cr_y-3, 0x7b0000, 0xFEFF91, 0);//攻略组名
    		
    		cr_y+=listRowCount;
    	    TipPanel.drawFramed(5,cr_x,cr_y,cr_w,cr_h-listRowCount-5);//攻略组具体信息
    	    short[] rect=InfoPanelCache.getRect(chooseInfoKey);	
    	    
    	    short w=rect[2];
	    	short hh=rect[3];
	    	int w1=(w+(InfoPanelCache.drawScrollbar(chooseInfoKey, w+rect[0], rect[1]+5, hh-10)?0:20));

  			short line=(short)rect[5];
  			Graphics.setColor(0x5FD6D6);
        	if((action==0) || (action==1))
        	{
        		int[] clip2=Graphics.getClip();
    			Graphics.setClip(cr_x,cr_y,w1,rect[3]);
    			TipPanel.drawText(TextTable.get(1145,"",null),cr_x,cr_y-line+3,0,0x7CFC00);
    			TipPanel.drawText(ItemData.getDetail(chestLinks[listIndex][selectedItem]),cr_x+5,lineHeight+cr_y-line+3,0,0xcccccc);
    			TipPanel.drawText(TextTable.get(1146,"",null),cr_x,lineHeight*2+cr_y+5-line,0,0x7CFC00);
    			Graphics.setColor(0xcccccc);
    			Graphics.drawWrapped(detailText,cr_x+5,lineHeight*3+cr_y+5-line,cr_x+5,cr_y+5,w1-10,cr_h-10);
    			
    			Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
        	}
        	else
   	    	if(action==2)//查看攻略组
   	    	{
   	    		int[] clip2=Graphics.getClip();
   				Graphics.setClip(cr_x,cr_y,w1,rect[3]);
   				TipPanel.drawText(TextTable.get(1138,"",null)+attackCount,cr_x+5,cr_y-line+3,0,0x7CFC00);
   				TipPanel.drawText(TextTable.get(1139,"",null)+dataEnd,cr_x+5,cr_y-line+lineHeight+3,0,0x7CFC00);
   				TipPanel.drawText(TextTable.get(1140,"",null)+TipPanel.formatTime(createTime/1000L),cr_x+5,cr_y-line+lineHeight*2+3,0,0x7CFC00);
   				TipPanel.drawText(TextTable.get(1141,"",null)+(actionType==3?(""+str+""):":"),cr_x+5,cr_y-line+lineHeight*3+3,0,0x7CFC00);
   				Graphics.setColor(0xcccccc); //设置文字颜色	
				    				
   				Graphics.drawWrapped(detailText+(hasNote
   						&&actionType!=3?(TextTable.get(1142,"",null)
   								+"\n"+extraText):"")
   						,cr_x+5,lineHeight*4+cr_y-line+4,cr_x+5,cr_y+5,w1-10,rect[3]-10);
   				
   				
   				Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
   	    	}
        	
			if(action==2 && (actionType!=3))
			{
				int[] clip2=Graphics.getClip();
				Graphics.setClip(cr_x,cr_y,w1,rect[3]);
				final int imageIndex=3718;
				for(int i=0;i < dataKind;++i)
				{
						ImageDrawer.draw(imageIndex,Graphics.stringWidth(TextTable.get(1141,"",null)
								+": ")+cr_x,(lineHeight+1)*3+cr_y-line+(lineHeight-ImageDrawer.height(imageIndex,0))/2+2,0);
						cr_x += ImageDrawer.width(imageIndex,0);
				}
				Graphics.setClip(clip2[0],clip2[1],clip2[2],clip2[3]);
			}
			
    		MenuGroup.drawMenu(panelName,inputMode==OP_ONE,false);
    		
    		ExpeditionPanel.drawOverlay();
    
    		if(hasArgs)
    		{
    			drawInfoBox();
    		}
        	}

    }
	

	
	static int handleSelectionResult()
	{
        int result = CommandGroupTable.getResult("");
        if(result == 0)
        {
			ExpeditionPanel.sendExpedition(14, ExpeditionPanel.currentTarget(),packKey(chestLinks[listIndex][selectedItem], 4, 0, -1L), (byte)0, (byte)0, (byte)0, -1L);
			TipPanel.showTip(TextTable.get(621,"",null));
        }
        else if(result == 1)
        {
			hasArgs = false;
			infoLines = null;
			CommandGroupTable.reset("", true);
        }
        
        return -1;
	}
	
	static void drawInfoBox()
	{
		GameDialogs.showMessageShort((short)210);
		Graphics.setColor(6280918);
		Graphics.drawWrapped(infoLines[0],GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5,GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10);
		int region=TipPanel.textHeight(infoLines[0],TipPanel.dialogWidth-20);
		Graphics.setColor(3328089);
		Graphics.drawWrapped(infoLines[1],GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5+region,GameDialogs.panelRect[0]+10,
				GameDialogs.panelRect[4]+5+region,GameDialogs.panelRect[2]-20,GameDialogs.panelRect[5]-10-region);
		CommandGroupTable.draw("");
	}
	
	
	//进入攻略组页面才使用的按钮
	static void openList()
	{
		buttonHeight=0;
		
		contentHeight=GameDialogs.panelRect[2]-10;
		bottomY=(GameDialogs.panelRect[5]-10);
		MenuGroup.init(gonglueListKey,true);

		buttonHeight=30;
		
		String[] names = {""};
		CommandBuffer.addCommand(names[0],40,2547,2547,"",buttonWidth);
		
		if(MenuGroup.size(gonglueListKey)==0)
			MenuGroup.addItems(gonglueListKey,names[0],GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-buttonWidth,GameDialogs.menuY);
					
		ItemList.reset(gonglueListKey);
		memberNames=null;
        if( memberNames== null)
        {
        	loading= true;
        	requestFbRecords(chestLinks[listIndex][selectedItem]);//显示成员列表
        }
        else
        {
        	fillList();
        }
        buttonCount=0;
	}
	
	//填充攻略组成员信息
	static void fillList()
	{
		int rowHeight = 50;
		int itemHeight = lineHeight * 2;
		if (itemHeight >= rowHeight)
		{
			rowHeight = itemHeight;
		}

		short[] rowHeights = {};
		if (ItemList.setRows(gonglueListKey, rowHeights) == 0)
		{
			for (int i = 0; i < memberNames.length; ++i)
			{
				ItemList.addRow(gonglueListKey, rowHeight);
			}
		}
		ItemList.setSelected(gonglueListKey, 0);
	}

	static int updateListInput()
	{
		int result = 0;
		int keyState = 0;
		int lastButtonCount = 3;
		if (GameDialogs.handleNav() != 0)
		{
			if (memberNames != null && loading)
			{
				loading = false;
				fillList();
			}
			String key = gonglueListKey;
			int state = TipPanel.pointerState();

			barWidth = ItemList.getSelected(key);
			byte flag = MenuGroup.getFocusState(key);
			if (state == 0)
			{
				if (buttonCount == 1 && MenuGroup.getFocusState(key) == 0
						&& InputState.isPressed(1))
				{
					buttonCount = 0;
					InputState.clear();
				}

				if (InputState.isPressed(262144))
				{
					buttonCount = 1;
					TipPanel.markTime();
					MenuGroup.setSelected(key, MenuGroup.getLength(key) - 1);
					InputState.clear();
					return -1;
				}

				String command = MenuGroup.handleInput(key,
						buttonCount == 1 ? 3 : 2);
				if (command.endsWith("2"))
				{
					InputState.clear();
					keyState = 1;
				} else if (command.endsWith("1"))
				{
					buttonCount = 1;
					return -1;
				}
				
				if (ItemList.size(key) <= 0 && buttonCount == 0 && !loading)
				{
					buttonCount = 1;
				}
				else
				{
					int scrollResult = ItemList.handleKeys(key,
							((buttonCount != 0) ? 2 : lastButtonCount));

					if (scrollResult == ItemList.size(key) && buttonCount == 0)
					{
						buttonCount = 1;
					}
					else if (scrollResult <= -100)
					{
						buttonCount = 0;
					}
					else if (scrollResult >= 10000)
					{
						buttonCount = 0;
						keyState = 1;
						InputState.clear();
					}

				}
			}

			if (loading)
			{

				TipPanel.drawLoading();

			}

			if (state == 2 || keyState != 0)
			{
				if (buttonCount == 0)
				{
					nextState = 10;
					resetBuffers();
				} else if (buttonCount == 1 && flag == 0)
				{
					return result;
				}
			}
			result = -1;
		}

		return result;
	}
	
	static void drawListItems()
	{
		GameDialogs.showMessageShort((short)8869);
		MenuGroup.drawMenu(gonglueListKey,buttonCount==1,false);
		
		short x,y,w,h;
		if(ItemList.getRect(gonglueListKey)==null)
			{
			short[] rect={};
			x=rect[0];y=rect[1];w=rect[2];h=rect[3];
		}
		else{
		x=ItemList.getRect(gonglueListKey)[0];y=ItemList.getRect(gonglueListKey)[1];w=ItemList.getRect(gonglueListKey)[2];h=ItemList.getRect(gonglueListKey)[3];
		}
		//攻略组框
		TipPanel.drawFramed(5,GameDialogs.panelRect[0]+5,GameDialogs.panelRect[4]+5,GameDialogs.panelRect[2]-10,GameDialogs.panelRect[5]-10);
		//攻略组名
		TipPanel.drawOutlinedText(ItemData.getName(chestLinks[listIndex][selectedItem]),
				GameDialogs.panelRect[0]+(GameDialogs.panelRect[2]-Graphics.stringWidth(ItemData.getName(chestLinks[listIndex][selectedItem])))/2
				,GameDialogs.panelRect[4]+5+(buttonHeight-lineHeight)/2,0x7b0000,0xFEFF91,0);		
		if(ItemList.size(gonglueListKey)<=0)
		{				
			TipPanel.drawFramed(5,x,y,w+20,h);
			TipPanel.drawOutlinedText(loading?TextTable.get(53,"",null):TextTable.get(1147,"",null),x+5,y+10
					,0x7EF8C3,0,0);
		}
		else
		{
		int itemW=w+(ItemList.drawScrollbar(gonglueListKey, x+w, y, h)?0:20);
		int xWidth=(int)(ItemList.getRect(gonglueListKey)[5]/ItemList.size(gonglueListKey)-3);
		int xHeight=ItemList.getRect(gonglueListKey)[4];
		int[] clip=Graphics.getClip();
			Graphics.setClip(x,y,itemW,h);
		for(int i=0;i<ItemList.size(gonglueListKey);++i)
		{
			int ix=ItemList.rowY(gonglueListKey, i);
			if(((ix+xWidth-xHeight)>0) && ((ix-xHeight)<=h))
			{
				boolean highlight=false;
				if(ItemList.getSelected(gonglueListKey)==i && buttonCount==0)
				{
					highlight=true;
				}
				
					TipPanel.drawFramed(5, x, y+ix-xHeight,itemW,xWidth);
					TipPanel.drawText(memberNames[i]+""+descList[i]+")",x+5,(xWidth-lineHeight*2)/2+(y+ix-xHeight),0,(highlight?0xcccccc:GameDialogs.colors[2]));					
					TipPanel.drawText(TextTable.get(1148,"",null)+TipPanel.formatTime(costList[i]/1000L),x+5,(xWidth-lineHeight*2)/2+(y+ix-xHeight+lineHeight),0,(highlight?0x32C859:GameDialogs.colors[2]));
					
				if(highlight)
				{
					TipPanel.drawFramed(3, x-2, ix+y-3-xHeight,itemW+4,xWidth+6);
				}
			}
			
		}
		Graphics.setClip(clip[0],clip[1],clip[2],clip[3]);
		}
	}	
    
	public static void resetBuffers()
	{
		String[] texts={"","",""};
		short[] ctrlFlags={3136,3703,2547};
		GameDialogs.setCommands(ctrlFlags,texts,new String[]{"","",""},0);		
	}
	
}

package valneRen.game;

import valneRen.data.Role;
import valneRen.game.comUI.RollField;

// Part of the ClanCityPage class: the king-info panel and the king city list.
// Used here, declared in the other parts of the class:
//   static void drawMailPanel()
//   static void renderCityList()
//   static void drawChatInput()
//   static void requestFiefList(long, String)
//   static void openChat(String)
//   static void requestCityList(long, String, int)
//   static void openMailPanel(String)
//   static void sendRelationRequest(long, String, int, int)
//   static void setModeAndLayout(int)
public class ClanCityPage {
	final static int screenWidth=scriptAPI.Renderer.ScreenInfo.getWidth();
    final static int screenHeight=scriptAPI.Renderer.ScreenInfo.getHeight();
	static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
	
	static int listLeft=0;
	static int listHeight=0;
	static byte current;
	
	static byte listFocus;//=0城市列表；=1按钮
	
	static int kingCount;
	static String commanderName,descText,detailText,roleGuild,roleAlias;
	static long goldAmount,roleId;
	static byte restrictFlag,dropKind,detailKind,brotherSlot;
	static int detailCount;
	static short capacity;
	static byte badgeCount;
	static long friendCount;
	static short soldierCount,secretSoldierCount;
	static long detailValue;
	static short[] kingInfoBounds,mainBounds,rowXs,auxBounds;
	static String[] rowNames;
	static byte[] rowKinds;
	static String[] rowTitles;
	static String[] cityTags;
	private static short[] cacheShortList;
	private static long[] cacheLongList;
	private static int[] cacheIntList;
	private static int[] cacheIntListAlt;
	static final byte PHASE_DONE=4,STATE_CONFIRM2=6,buttonStateE=8,PADDING=10,buttonStateH=11;
	
	static byte cityRegionIds[];
	static short cityX[],cityY[];
	static byte levelList[],cityFactionIds[],cityPercents[];
	static short widthList[];
	static int indexList[],scoreList[],costList[],slotPosB[],cityCurrent[],cityMax[];
	static String [] cityNameList;
	static long [] idList;
	static byte countA,countB,pageIndex;
	static boolean isBusy;
	
	static void runKingState()
	{
		if(kingCount==0)			
		{
			drawKingInfo();
		}
		else if(kingCount==1)
		{
			drawKingInfo();
			renderCityList();
		}
		else if(kingCount==2)
		{
			drawKingInfo();
			CityPanel.drawCityInfo();
		}
		else if(kingCount==3){
			drawKingInfo();
			StudyPanel.drawStudy();
		}else if(kingCount==4)
			CityPanel.drawCityView();
		else if(kingCount==11){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==5){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==14){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==13){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==7){
			drawKingInfo();
			TipPanel.drawDialog();
		}else if(kingCount==10)
		{
			drawKingInfo();
			drawMailPanel();
		}else if(kingCount==9){
			drawChatInput();
		}else if(kingCount==15){ 
			drawKingInfo();
			GameDialogs.drawEmpty(0, 30,0,0,screenWidth,screenHeight);
			TipPanel.drawDialog();
		}else if(kingCount==16){
			CountryPage.advanceStep();
		}else if(kingCount==17){
			Achievement.render();
		}else if(kingCount==18){
			drawKingInfo();
			Achievement.render();
		}
	}

	static int handleKingInfoInput()
	{
		if(valneRen.gameHD.HdPanel.getResult()==0)
			return 0;
		String []menuOptions={"","","","", "","","","", "","","","", "","","",""};	//选单内容	

		if(scriptAPI.Renderer.InputState.isPressed(262144))
		{
			TipPanel.hide();
			valneRen.game.comUI.MenuGroup.setFocus("kinginfo",valneRen.game.comUI.MenuGroup.getCount("kinginfo")-1);
			scriptAPI.Renderer.InputState.clear();
		}

		valneRen.game.comUI.MenuGroup.updateFocus("kinginfo");
		String key=valneRen.game.comUI.MenuGroup.handleInput("kinginfo",3);
		
		if(key.endsWith("2"))
		{
			key=key.substring(0, key.length()-1);
			if(key.equals(menuOptions[0])){
				if(soldierCount==-100)
					TipPanel.showMessage(valneRen.data.TextTable.get(1090,"",null));	
				else{
					kingCount=17;
					Achievement.setMode(1);
					Achievement.setTab(0);
				}
			}else		
			if(key.equals(menuOptions[1])){
				if(soldierCount==-100)
					TipPanel.showMessage(valneRen.data.TextTable.get(1090,"",null));
				else{
					kingCount=18;
					Achievement.setMode(1);
					Achievement.setTab(1);
				}
			}else		
			if(key.equals(menuOptions[2]))
			{
				requestCityList(roleId,null,1);
				TipPanel.showProgress(valneRen.data.TextTable.get(850,"",null));	
			}else		
			if(key.equals(menuOptions[3]))
			{
				requestFiefList(roleId,commanderName);
				TipPanel.showProgress(valneRen.data.TextTable.get(189,"",null));
			}else
			if(key.equals(menuOptions[4])){
			}else
			if(key.equals(menuOptions[11])){
				valneRen.game.comUI.MenuGroup.reset("kinginfo",true);
				return 0;
			}else
			if(key.equals(menuOptions[12])){
				valneRen.game.comUI.MenuGroup.reset("kinginfo",true);
				return 1;
			}else
			if(key.equals(menuOptions[13])){
				valneRen.game.comUI.MenuGroup.reset("kinginfo",true);
				return 2;
			}
			else
			if(restrictFlag==0){
				if(key.equals(menuOptions[5])){
					openChat(commanderName);	
					kingCount=9;
				}else
				if(key.equals(menuOptions[6]))
				{
					kingCount=14;
					TipPanel.showDialog(valneRen.data.TextTable.get(1091,"",new String[][]{new String[]{"",commanderName}}),0);
				}else
				if(key.equals(menuOptions[7])){
					kingCount=11;
					TipPanel.showDialog(valneRen.data.TextTable.get(1092,"",new String[][]{new String[]{"",commanderName}}),0);		
				}else	
				if(key.equals(menuOptions[8])){
					kingCount=5;
					TipPanel.showDialog(valneRen.data.TextTable.get(1093,"",new String[][]{new String[]{"",commanderName}}),0);
				}else		
				if(key.equals(menuOptions[9])){
					TipPanel.showProgress(valneRen.data.TextTable.get(1094,"",null));
					sendRelationRequest(roleId,commanderName,0,0);
				}else		
				if(key.equals(menuOptions[10])){
					kingCount=10;
					openMailPanel(commanderName);	
				}else
				if(key.equals(menuOptions[14])){
					kingCount=15;
					TipPanel.showDialog(valneRen.data.TextTable.get(1095,"",new String[][]{new String[]{"",commanderName}}),0);
				}else
				if(key.equals(menuOptions[15])){
					// 只对本国玩家可用
					if(!roleGuild.equals(valneRen.data.GameData.getCountryName())){
						TipPanel.showMessage(valneRen.data.TextTable.get(1096,"",null));
						return -1;
					}
					String duty=valneRen.data.GameData.getDutyName(Role.getCountryDuty());
					if(duty.equals(valneRen.data.TextTable.get(330,"",null)) || duty.equals(valneRen.data.TextTable.get(381,"",null)) || duty.equals(valneRen.data.TextTable.get(382,"",null))){
						kingCount=16;
						CountryPage.donateState2=-1;
						CountryPage.openMenu(valneRen.data.TextTable.get(219,"",null),new short[]{5981,5982,2547},new String[]{"","",""});
						TipPanel.showProgress(valneRen.data.TextTable.get(353,"",null));
						CountryPage.setTargetName(commanderName);
					}else{
						TipPanel.setModal(true);
						TipPanel.showDialog(valneRen.data.TextTable.get(383,"",null),1);
					}						
				}
			}else
				TipPanel.showMessage(valneRen.data.TextTable.get(1097,"",null));

		}
		return -1;
	}

	static void drawKingInfo()
	{
		valneRen.gameHD.HdPanel.drawFrame(mainBounds[0],mainBounds[1],mainBounds[2],mainBounds[3],8305);
		GameDialogs.drawPanel(kingInfoBounds[0],kingInfoBounds[1],kingInfoBounds[2],kingInfoBounds[3]);
		int iheight=TipPanel.getIconHeight(8);
		int hh=(kingInfoBounds[3]-50-lineHeight*5-iheight*2)/3;//竖间距
		int xx=kingInfoBounds[0]+10,yy=kingInfoBounds[1]+10;//短栏左上角
		String m_name=valneRen.data.TextTable.get(1969,"",null)+": ",m_strongrank=valneRen.data.TextTable.get(191,"",null)+" ",m_javarank=valneRen.data.TextTable.get(223,"",null)+": ";
		String m_grade=valneRen.data.TextTable.get(224,"",null)+" ",m_powerrank=valneRen.data.TextTable.get(1920,"",null)+": ";
		String m_hp=valneRen.data.TextTable.get(1896,"",null)+": ",m_gold=valneRen.data.TextTable.get(332,"",null)+" ",m_friend=valneRen.data.TextTable.get(444,"",null)+": ";
		String m_camp=valneRen.data.TextTable.get(146,"",null)+": ",m_state1=valneRen.data.TextTable.get(146,"",null)+": "+valneRen.data.TextTable.get(2043,"",null);
		String m_soldier=valneRen.data.TextTable.get(1779,"",null)+": ",m_secretsoldier=valneRen.data.TextTable.get(1780,"",null)+": ",m_capacity=valneRen.data.TextTable.get(148,"",null)+": ",m_badge=valneRen.data.TextTable.get(1984,"",null)+": ",m_service=valneRen.data.TextTable.get(659,"",null)+": ";
		TipPanel.drawText(m_name,xx,yy,0,0x339999);	//上行左边列名
		TipPanel.drawText(commanderName==null ? "":commanderName,xx+scriptAPI.Renderer.Graphics.stringWidth(m_name),yy,0,0x5FD6D6);//上行左边列姓名,居左画
		
		int ww=kingInfoBounds[2]/2-20-scriptAPI.Renderer.Graphics.stringWidth(m_strongrank);
		TipPanel.drawText(m_strongrank,xx,yy+=(lineHeight+10),0,0x339999);	//第二行左侧列名
		RollField.draw("KINGINFOCOUNTRY1",roleGuild+"("+detailText+")",xx+scriptAPI.Renderer.Graphics.stringWidth(m_strongrank),yy,ww,(scriptAPI.Renderer.Graphics.stringWidth(roleGuild+"("+detailText+")") > ww),0x7EF8C3);
		
		TipPanel.drawText(m_javarank,kingInfoBounds[2]/2+xx,yy,0,0x339999);	//第二行右侧列名
		TipPanel.drawText(dropKind+"",kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_javarank),yy,0,0xF9FF37);
		
		TipPanel.drawText(m_grade+roleAlias,xx,yy+=(lineHeight+10),0,0x339999);
		TipPanel.drawText(m_powerrank,kingInfoBounds[2]/2+xx,yy,0,0x339999);
		RollField.draw("kinginfofriend",detailValue+"",kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_powerrank),yy,kingInfoBounds[0]+kingInfoBounds[2]-(kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_powerrank))-15,(scriptAPI.Renderer.Graphics.stringWidth(detailValue+"") > kingInfoBounds[0]+kingInfoBounds[2]-(kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_powerrank))-15),0xF9FF37);
		
		TipPanel.drawText(m_hp+goldAmount,xx,yy+=(lineHeight+10),0,0x339999);
		TipPanel.drawText(m_gold+detailCount,kingInfoBounds[2]/2+xx,yy,0,0x339999);
		
		TipPanel.drawText(m_friend+friendCount,xx,yy+=(lineHeight+10),0,0x339999);
		if(descText!=null && !descText.equals("")){
			int xys=kingInfoBounds[2]/2-20-scriptAPI.Renderer.Graphics.stringWidth(m_camp);
			TipPanel.drawText(m_camp,kingInfoBounds[2]/2+xx,yy,0,0x339999);
			RollField.draw("armyGroulkjname",descText+"("+valneRen.data.GameData.getGroupTitle(detailKind)+")",kingInfoBounds[2]/2+xx+scriptAPI.Renderer.Graphics.stringWidth(m_camp),yy,xys,(scriptAPI.Renderer.Graphics.stringWidth(descText+"("+valneRen.data.GameData.getGroupTitle(detailKind)+")") > xys),0xF9FF37);
		}else
			TipPanel.drawText(m_state1,kingInfoBounds[2]/2+xx,yy,0,0x339999);
		
		if(soldierCount==-100){
			TipPanel.drawText(m_soldier+"-",xx,(yy+=(lineHeight+hh))+(iheight-lineHeight)/2,0,0x339999);
			TipPanel.drawText(m_secretsoldier+"-",xx+kingInfoBounds[2]/2,yy+(iheight-lineHeight)/2,0,0x339999);
		}else{
			TipPanel.drawText(m_soldier+soldierCount,xx,(yy+=(lineHeight+hh))+(iheight-lineHeight)/2,0,0x339999);
			TipPanel.drawText(m_secretsoldier+secretSoldierCount,xx+kingInfoBounds[2]/2,yy+(iheight-lineHeight)/2,0,0x339999);
		}
		TipPanel.drawText(m_capacity+capacity,xx,yy+=(iheight+hh),0,0x339999);
		TipPanel.drawText(m_badge+badgeCount,xx+kingInfoBounds[2]/2,yy,0,0x339999);
		byte selected=valneRen.game.comUI.MenuGroup.updateFocus("kinginfo");
		for(int i=0;i<4;++i)//显示并画选单上按钮
		{
			String menuKey=valneRen.game.comUI.MenuGroup.getKey("kinginfo",i);
			valneRen.game.comUI.MenuGroup.draw("kinginfo",menuKey,(selected == i) && TipPanel.isMouseMode() && valneRen.game.comUI.MenuGroup.getHoverKey().equals(menuKey),true);
		}
		for(int i=4;i<valneRen.game.comUI.MenuGroup.getCount("kinginfo");++i){
			String menuKey=valneRen.game.comUI.MenuGroup.getKey("kinginfo",i);
			valneRen.game.comUI.MenuGroup.draw("kinginfo",menuKey,(selected == i) && TipPanel.isMouseMode() && valneRen.game.comUI.MenuGroup.getHoverKey().equals(menuKey),true);
		}
	}

	static void initCityList()
	{
		listLeft=GameDialogs.panelRect[0]-10;
		listHeight=GameDialogs.panelRect[5]-10;
		String[] menuItems={"","",""};
		int ww=TipPanel.getButtonWidth(40);
		valneRen.game.comUI.MenuGroup.reset("king_citylist",true);
		valneRen.game.comUI.CommandBuffer.addButton(menuItems[0],40,2612,2612,"",ww);
		valneRen.game.comUI.CommandBuffer.addButton(menuItems[1],40,2617,2617,"",ww);
		valneRen.game.comUI.CommandBuffer.addButton(menuItems[2],40,2547,2547,"",ww);
		if(valneRen.game.comUI.MenuGroup.getLayoutCount("king_citylist")==0)
		{
			int hhh=(GameDialogs.panelRect[2]-ww*2)/3;
			valneRen.game.comUI.MenuGroup.setPosition("king_citylist",menuItems[0],GameDialogs.panelRect[0],GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.setPosition("king_citylist",menuItems[1],hhh+GameDialogs.panelRect[0]+ww*2,GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.setPosition("king_citylist",menuItems[2],GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-ww,GameDialogs.bottomY);
		}
		valneRen.game.comUI.ItemList.reset("citylist");
		short[] lstbr=new short[]{(short)(GameDialogs.panelRect[0]+5),(short)(GameDialogs.panelRect[4]+5),(short)(GameDialogs.panelRect[2]-30),(short)(GameDialogs.panelRect[5]-10)};
		
		int hh=lineHeight*3;//行高度
		if(hh<60)
			hh=60;
			
		if(valneRen.game.comUI.ItemList.setBounds("citylist",lstbr)==0)
			for(int i=0;i<idList.length;i++){
				valneRen.game.comUI.ItemList.addRow("citylist",hh);
			}
		
		pageIndex=0;
		isBusy=false;
	}
	
	static void updateCityList()
	{
		byte select_Tab=3;
		if(GameDialogs.updateState()==0)
		{
			valneRen.game.comUI.MenuGroup.reset("king_citylist",true);
			valneRen.game.comUI.ItemList.reset("king_citylist");
			kingCount=0;
			setModeAndLayout(brotherSlot);
		}
		int selectOn=TipPanel.pollResult();
		int picked=0;
		
		if(selectOn==0)
		{
			if(listFocus==1 && 
					valneRen.game.comUI.MenuGroup.updateFocus("king_citylist")==0 && (scriptAPI.Renderer.InputState.isPressed(1) || scriptAPI.Renderer.InputState.isHeld(1)))
			{
				listFocus=0;scriptAPI.Renderer.InputState.clear();
			}
			if(scriptAPI.Renderer.InputState.isPressed(262144))
			{
				listFocus=1;
				TipPanel.hide();
				valneRen.game.comUI.MenuGroup.setFocus("king_citylist",valneRen.game.comUI.MenuGroup.getCount("king_citylist")-1);
				scriptAPI.Renderer.InputState.clear();
			}
			String key=valneRen.game.comUI.MenuGroup.handleInput("king_citylist",listFocus==1 ? select_Tab : select_Tab-1);
			if(key.endsWith("2"))
			{
				picked=1;
			}else
				if(key.endsWith("1")){
					listFocus=1;return;
				}
			if(valneRen.game.comUI.ItemList.getRowCount("citylist")<=0)
				listFocus=1;
			else
			{
				// >=10000: 打开该项; <=-100: 只选中该项
				int index=valneRen.game.comUI.ItemList.handleInput("citylist",listFocus==0 ?select_Tab:select_Tab-1);
				if(index>=10000)
				{
					pageIndex=(byte)(index-10000);
					listFocus=0;
					openSelectedCity();
					picked=1;
				}else
					if(index<=-100)
					{
						pageIndex=(byte)((-index)-100);
						listFocus=0;
					}else if(index==valneRen.game.comUI.ItemList.getRowCount("citylist"))
						listFocus=1;
					else if(index!=-1)
						pageIndex=(byte)index;
			}
		}
		if(selectOn==2 || picked!=0)
		{
			if(valneRen.game.comUI.ItemList.getRowCount("king_citylist")>0 || !isBusy)
				openSelectedCity();
		}
	}
	
	static void openSelectedCity()
	{
		if(listFocus==0)
		{
			kingCount=2;
			CityPanel.setCityDetails(cityNameList[pageIndex],rowNames[pageIndex],
					rowKinds[pageIndex],rowTitles[pageIndex],cityTags[pageIndex],idList[pageIndex],
					indexList[pageIndex],scoreList[pageIndex], costList[pageIndex],slotPosB[pageIndex],
					cityX[pageIndex],cityY[pageIndex],cityCurrent[pageIndex], cityMax[pageIndex],
					cityRegionIds[pageIndex],levelList[pageIndex], cityFactionIds[pageIndex],cityPercents[pageIndex],
					widthList[pageIndex],rowXs[pageIndex],false, "",(byte)-1,null,null);
			CityPanel.setPendingState(cacheShortList[pageIndex],cacheLongList[pageIndex],cacheIntList[pageIndex],cacheIntListAlt[pageIndex]);
			CityPanel.returnToCityMenu();
		}
		else if(listFocus==1)
		{
			byte select=valneRen.game.comUI.MenuGroup.updateFocus("king_citylist");
			if(select==0){//上页
				if(countA>1){
					isBusy=true;
					valneRen.game.comUI.ItemList.reset("king_citylist");
					requestCityList(roleId,null,countA-1);
				}
			}else
				if(select==1){//下页
					if(countA<countB){
						isBusy=true;
						valneRen.game.comUI.ItemList.reset("king_citylist");
						requestCityList(roleId,null,countA+1);
					}
				}else
					if(select==2){
						valneRen.game.comUI.MenuGroup.reset("king_citylist",true);
						valneRen.game.comUI.ItemList.reset("king_citylist");
						kingCount=0;
						setModeAndLayout(brotherSlot);
					}
		}
	}
}

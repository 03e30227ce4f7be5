package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.core.DataBuffer;
import scriptAPI.core.InputState;
import scriptAPI.core.Renderer;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;
import valneRen.net.PacketBuffer;

public class CountryPage {
	static int cmdIndex;
	static short[] cropIconIds;
	static final String situationKey="situation";
	static byte subState;
	static int state;
	static int rowHeight;
	static byte subState2;
	static byte adjustMode;
	// 帝国城市
	static byte cityIndex;
	// 行动标签
	static byte cityAction;
	static byte selectedMember;
	static byte donateState2;
	static byte dutyPopState;
	static String dutyCacheText;
	static byte tab1Cid;
	static final byte ACTION_NONE = 0;
	static final byte STATE_EXIT = 5;
	static byte National_power_selection;
	static boolean firstTabLoading;
	static boolean secondTabLoading;
	static byte applyKind;
	static int listHeight;
	static boolean cityLoading;
	static int infoPanelHeight;

	// 国家官职数据，按标签分两组
	static short[][] tabHeader;
	static long[][] postIds;
	static String[][] postNames;
	static String[][] postHolders;
	static short[][] postLevels;
	static short[][] postRanks;
	static String[][] postDescs;
	static byte[][] postTypes;
	static byte[][] postStates;

	// 缓存城池属性
	static long cityId;
	static String cityName;
	static String cityDesc;
	static short cityX;
	static short cityY;
	static long cityCost;
	static short cityWidth;
	static short cityHeight;
	static String cityIcon;
	static String cityTitle;
	static byte cityKind;
	static byte cityStatus;

	static int pointCount;
	static String[] pointNames;
	static long[] pointIds;
	static byte[] pointTypes;
	static byte[] pointLevels;
	static long[] pointHp;
	static long[] pointHpMax;

	private static long countryDutyEnd;

	static int panelWidth = DrawUtil.screenWidth - 10;
	static int rowHeight4 = marginX * 2 + 40;
	static int lineHeight = Renderer.getLineHeight();

	public static void buildStoreInfo(){
		int w = DrawUtil.getWidth(41);
		int h = DrawUtil.getHeight(41);//文本高度
		String[] buttons = new String[]{"","","",	"","","",};
		panelWidth = PanelLayout.panelBounds[2]-10;
		listHeight = PanelLayout.panelBounds[5]-10-h;
		dutyCacheText = null;
		CommandBuffer.clearAll();
		MenuGroup.clearAll();
		CommandBuffer.addCommandEx(buttons[0], 41, 2697, 2697, "", w);
		CommandBuffer.addCommandEx(buttons[1], 41, 2682, 2682, "", w);
		CommandBuffer.addCommandEx(buttons[2], 41, 2703, 2703, "", w);
		CommandBuffer.addCommandEx(buttons[3], 41, 2694, 2694, "", w);
		CommandBuffer.addCommandEx(buttons[4], 41, 2688, 2688, "", w);
		CommandBuffer.addCommandEx(buttons[5], 41, 2547, 2547, "", w);//退出
		int id = MenuGroup.addGroup("storeinfo");
		if(id==0){
			short bx = PanelLayout.panelBounds[0];
			int by = PanelLayout.bottomY - h - 10;
			int by1 = PanelLayout.bottomY;
			int space = (PanelLayout.panelBounds[2] - w*3)/2;
			MenuGroup.addRollItem("storeinfo", buttons[3], bx, by);
			MenuGroup.addRollItem("storeinfo", buttons[1], bx+w+space, by);
			MenuGroup.addRollItem("storeinfo", buttons[2],
					(w+space)*2 + bx, by);

			MenuGroup.addRollItem("storeinfo", buttons[0], bx, by1);
			MenuGroup.addRollItem("storeinfo", buttons[4], bx+w+space, by1);
			MenuGroup.addRollItem("storeinfo", buttons[5], bx+(space+w)*2, by1);

		}
		InfoPanelCache.removePanel("storeinfo");
		infoPanelHeight = PanelLayout.panelBounds[5]-10-h-lineHeight*2-10;
		short[] caches = new short[]{(short) (PanelLayout.panelBounds[0]+5), (short) (PanelLayout.panelBounds[4]+5+lineHeight*2), (short) (PanelLayout.panelBounds[2]-30), (short) infoPanelHeight};
		InfoPanelCache.addPanelData("storeinfo", caches);
		
		dutyCacheText = TextTable.getText(376,"",null);
		int icount = DrawUtil.textHeight(dutyCacheText, caches[2]) + 10;
		InfoPanelCache.setRange("storeinfo", caches[2], icount);
		dutyPopState = 1;
	}


	//国家官职数据
	public static void loadStoreEntries(String bs) {
		if (DataBuffer.readByte(bs) == 0) {
			if(postIds == null ) {
				int[] count = new int[]{2,2};
				tabHeader = (short[][]) Array.newInstance(short.class,count);
				postIds = new long[2][];
				postNames = new String[2][];
				postHolders = new String[2][];
				postLevels = new short[2][];
				postRanks = new short[2][];
				postDescs = new String[2][];
				postTypes = new byte[2][];
				postStates = new byte[2][];
			}
			byte type = DataBuffer.readByte(bs);
			tabHeader[type][0] = DataBuffer.readShort(bs);
			tabHeader[type][1] = DataBuffer.readShort(bs);
			byte count = DataBuffer.readByte(bs);
			postIds[type] = new long[count];
			postNames[type] = new String[count];
			postHolders[type] = new String[count];
			postLevels[type] = new short[count];
			postRanks[type] = new short[count];
			postDescs[type] = new String[count];
			postTypes[type] = new byte[count];
			postStates[type] = new byte[count];
			for (int getIndex = 0; getIndex < count; getIndex++) {
				postIds[type][getIndex] = DataBuffer.readLong(bs);
				postNames[type][getIndex] = DataBuffer.readString(bs);
				postHolders[type][getIndex] = DataBuffer.readString(bs);
				postLevels[type][getIndex] = DataBuffer.readShort(bs);
				postRanks[type][getIndex] = DataBuffer.readShort(bs);
				postDescs[type][getIndex] = DataBuffer.readString(bs);
				postTypes[type][getIndex] = DataBuffer.readByte(bs);
				postStates[type][getIndex] = DataBuffer.readByte(bs);
			}
			
			// 只有当前标签的数据到达时才刷新列表
			if(type == applyKind){
				if(type == 0){
					firstTabLoading = false;
					if(countryDutyEnd == -1){
						resetFirstList();
					}
				}else if(type == 1){
					secondTabLoading = false;
					if(countryDutyEnd == -1){
						resetSecondList();
					}
				}
			}
		}else{
			firstTabLoading = false;
			secondTabLoading =false;
		}
	}


	static void sendCountryCorpCreate(String msg) {
		DataBuffer.open("reqCountryCorpCreate");
		DataBuffer.writeString("reqCountryCorpCreate", msg);
		byte[] data = DataBuffer.getBytes("reqCountryCorpCreate");
		DataBuffer.close("reqCountryCorpCreate");
		PacketBuffer.addPacket((short) 5170, data);
	}

	public static void drawStoreInfo(){
		DrawUtil.drawFrame(24, PanelLayout.panelBounds[0]-20, PanelLayout.panelBounds[1]+PanelLayout.lineGap-5, PanelLayout.panelBounds[2]+40, PanelLayout.panelBounds[3]-PanelLayout.lineGap+5);
		DrawUtil.drawBarLine(PanelLayout.panelBounds[0]-20, PanelLayout.panelBounds[1], PanelLayout.headerY, PanelLayout.panelBounds[2]+40, 8296, false);
		PanelLayout.drawFramePanel(PanelLayout.panelBounds[0], PanelLayout.panelBounds[4], PanelLayout.panelBounds[2], PanelLayout.panelBounds[5]-10-DrawUtil.getHeight(40));
		PanelLayout.refresh();
		int willx = PanelLayout.panelBounds[0]+5;
		int willy = PanelLayout.panelBounds[4]+5;
		DrawUtil.drawFrame(5, willx, willy, PanelLayout.panelBounds[2]-10, listHeight-10);
		DrawUtil.drawText(TextTable.getText(1919,"",null)+":"+GameData.getCoinBase(), willx+5, willy+5, 8321219, 0,0);
		DrawUtil.drawText(TextTable.getText(1918,"",null)+":"+GameData.getFoodBase(), willx+5, lineHeight+(willy+5), 8321219, 0,0);
		DrawUtil.drawBarLine(willx + 5, willy+5+lineHeight*2, 10, panelWidth-15, -1, false);
		int cy = lineHeight*2+5+willy;
		final short[] capas = InfoPanelCache.getPanel("storeinfo");
		short drawX = capas[0];
		short drawY = capas[1];
		short drawWidth = capas[2];
		short drawHeight = capas[3];
		short slideY = capas[5];
		// 没有滚动条时文本区域加宽
		int textWidth = (InfoPanelCache.drawPanel("storeinfo", drawX+drawWidth, drawY+5, drawHeight-10) ? 0 : 20) + drawWidth;
		Renderer.setColor(3328089);
		dutyCacheText = TextTable.getText(376,"",null);
		Renderer.drawClippedText(dutyCacheText, drawX+5, drawY+5-slideY, drawX+5, drawY+5, textWidth-10, drawHeight-10);
		MenuGroup.drawMenu("storeinfo", dutyPopState==1, false);
	}

	public static int handleStoreClick() {
		if(PanelLayout.getMode() == 0){
			dutyCacheText = null;
			CommandBuffer.clearAll();
			MenuGroup.clearAll();
			return ACTION_NONE;
		}else{
			if(InfoPanelCache.handleInput("storeinfo", dutyPopState == 0 ? 3 : 2) == 2
					|| InfoPanelCache.getPanel("storeinfo")[3] >= InfoPanelCache.getPanel("storeinfo")[7]){
				dutyPopState = 1;
			}
			
			if (InputState.isKeyDown(262144)){
				DrawUtil.playSound();
				int index = MenuGroup.getFreeSlot("storeinfo") - 1;
				MenuGroup.setSelection("storeinfo", index);
				InputState.reset();
			}
			String keyValue = MenuGroup.handleInput("storeinfo", dutyPopState==1?3:2);
			if(keyValue.endsWith("2")){
				byte selectIndex = MenuGroup.getSelectedIndex("storeinfo");
				if(selectIndex == 3){
					if(Role.getLevel()<30){
						DrawUtil.setOpen(true);
						DrawUtil.showMessage(TextTable.getText(377,"",null),1);
					}else{
						openDonatePanel(TextTable.getText(378,"",null) 			
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinBase()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodBase()+""+
								TextTable.getText(352,"",null)+""+TextTable.getText(379,"",null)
								+TextTable.getText(380,"",null)+"\n"
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinStock()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodStock(),
								new short[]{10521,2547},
								new String[]{"\u4f7f\u7528\u9ec4\u91d1\u6350\u732e",""});
						donateState2 = 2;
					}
				}else if(selectIndex == 1){
					GameData.setDuty(Role.getCountryDuty());
					if(Role.getCountryDutytype()<=1){
						openMemberPage();
						setMemberRank(1);
						donateState2 = 17;
					}else{
						DrawUtil.setOpen(true);
						DrawUtil.showMessage(TextTable.getText(383,"",null),1);
					}	
				}else if(selectIndex == 2){
					initApplyPanel();
					donateState2 = 9;
				}else if(selectIndex == 0){
					if(Role.getLevel()<30){
						DrawUtil.setOpen(true);
						DrawUtil.showMessage(TextTable.getText(377,"",null),1);
					}else{
						openDonatePanel(TextTable.getText(378,"",null) 			
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinBase()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodBase()+"\n"
								+ TextTable.getText(384,"",null)+TextTable.getText(1919,"",null)+":"+
								Role.getCoin()+"\n"+
								TextTable.getText(1918,"",null)+":"+
								Role.getFood()+"\n"+
								TextTable.getText(380,"",null)+"\n"
								+ TextTable.getText(1919,"",null)+":"+GameData.getCoinStock()+"\n"
								+ TextTable.getText(1918,"",null)+":"+GameData.getFoodStock()+"\n"+
								TextTable.getText(385,"",null)
								+TextTable.getText(1919,"",null)+":"+GameData.getArmyCoin()+"\n"
										+TextTable.getText(1918,"",null)+":"+GameData.getArmyFood()+"\n",
								new short[]{10520,3119,2547},new String[]{"","",""});
						donateState2 = 4;
					}
				}else if(selectIndex == 4){
					initTakeAddPanel();
					donateState2 = 7;
				}else if(selectIndex == 5){
					dutyCacheText = null;
					CommandBuffer.clearAll();
					MenuGroup.clearAll();
					return ACTION_NONE;
				}
			}
		}
		return -1;
		
	}
	
	public static void loadDutyData(String bs) {
		byte data = DataBuffer.readByte(bs);
		
		if (data == 0) {
			DataBuffer.readBoolean(bs);
			GameData.loadData(bs);
			loadPointData(bs);
			DrawUtil.setOpen(false);
			countryDutyEnd = GameData.getDutyEnd();
			if(countryDutyEnd == -1){
				initLayout();	
			}else{
				layoutArmyInfo();
			}
		}else{
			String msg = "";
			if (data == -1) {
				msg = TextTable.getText(581,"",null);
			} else if (data == -2) {
				msg = TextTable.getText(582,"",null);
			} else if (data == -3) {
				msg = TextTable.getText(583,"",null);
			} else if (data == -4) {
				msg = TextTable.getText(584,"",null);
			} else if (data == -5) {
				msg = TextTable.getText(585,"",null);
			} else if (data == -6) {
				msg = TextTable.getText(586,"",null);
			} else if (data == -7) {
				msg = TextTable.getText(587,"",null);
			} else if (data == -8) {
				msg = TextTable.getText(588,"",null);
			}
			DrawUtil.showMessage(msg);
		}
		
	}

	public static void buildCityPanel() {
		String[] buttons = new String[]{"","","",""};
		short xx = PanelLayout.panelBounds[0];
		int w = DrawUtil.getWidth(40);
		int space = (PanelLayout.panelBounds[2] - 4*w)/3;
		int yy = PanelLayout.bottomY;
		short itemSize[][] = new short[][]{};
		CommandBuffer.clearAll();
 		MenuGroup.removeGroup("city",true);
 		CommandBuffer.addCommandEx(buttons[0], 40, 2612, 2612, "", w);
 		CommandBuffer.addCommand(buttons[1], w, PanelLayout.getButtonWidth());
		CommandBuffer.addCommandEx(buttons[2], 40, 2617, 2617, "", w);
		CommandBuffer.addCommandEx(buttons[3], 40, 2547, 2547, "", w);
	 	int id = MenuGroup.addGroup("city");
	 	if(id == 0){
	 		MenuGroup.addRollItem("city", buttons[0], xx, yy);
	 		MenuGroup.addRollItem("city", buttons[1], xx+w+space+(w-PanelLayout.getIconWidth())/2, (DrawUtil.getHeight(40)-PanelLayout.getButtonWidth())/2+yy);
	 		MenuGroup.addRollItem("city", buttons[2], (w+space)*2+xx, yy);
	 		MenuGroup.addRollItem("city", buttons[3], PanelLayout.panelBounds[0]+PanelLayout.panelBounds[2]-w, yy);
	 	}
		TabControl.removeTab("city");
		TabControl.addTab("city", new short[]{PanelLayout.panelBounds[0], PanelLayout.panelBounds[4], PanelLayout.panelBounds[2], PanelLayout.panelBounds[5]});
		for(int cc = 0; cc < itemSize.length; cc++){
			TabControl.addItemWithOptions("city", itemSize[cc], "", false, (byte) 43);
		}
		ItemList.removeList("city");
		short itemListSize[] = new short[]{(short)(PanelLayout.panelBounds[0]+5), (short)(PanelLayout.panelBounds[4]+PanelLayout.footerHeight+5), (short)(PanelLayout.panelBounds[2]-30), (short)(PanelLayout.panelBounds[5]-PanelLayout.footerHeight-10)};
		ItemList.addList("city", itemListSize);
		cityIndex = 0;
		cityAction = 0;
		sendReqCityList(cityIndex, 1);
		adjustMode = 1;
		cityIndex = -1;
	}

	public static void loadCityData(String id) {
		DrawUtil.setOpen(false);
		if (DataBuffer.readByte(id) == 0) {
			boolean loaded = DataBuffer.readBoolean(id);
			InfoPanel.loaded = loaded;
			if (loaded) {
				GameData.loadData(id);
				loadPointData(id);
				cityLoading = false;
			}else{
				cityId = DataBuffer.readLong(id);
				cityName = DataBuffer.readString(id);
				cityDesc = DataBuffer.readString(id);
				cityX = DataBuffer.readShort(id);
				cityY = DataBuffer.readShort(id);
				cityCost = DataBuffer.readLong(id);
				cityWidth = DataBuffer.readShort(id);
				cityHeight = DataBuffer.readShort(id);
				cityIcon = DataBuffer.readString(id);
				cityTitle = DataBuffer.readString(id);
				cityKind = DataBuffer.readByte(id);
				cityStatus = DataBuffer.readByte(id);
			}
			InfoPanel.pageIndex = 5;
			InfoPanel.refresh();
		} else {
			DrawUtil.showMessage(TextTable.getText(589,"",null));
		}
	}
	
	public static int getCitySelection(){
		return TabControl.getSelectedIndex("city");
	}

	static void loadPointData(String id) {
		int i = 0;
		pointCount = DataBuffer.readByte(id);
		byte pLen = DataBuffer.readByte(id);
		pointNames = new String[pLen];
		pointIds = new long[pLen];
		pointTypes = new byte[pLen];
		pointLevels = new byte[pLen];
		pointHp = new long[pLen];
		pointHpMax = new long[pLen];
		for (int j = 0; j < pLen; j++) {
			pointNames[j] = DataBuffer.readString(id);
			if(!pointNames[j].equals("")){
				pointIds[j] = DataBuffer.readLong(id);
				pointTypes[j] = DataBuffer.readByte(id);
				pointLevels[j] = DataBuffer.readByte(id);
				pointHp[j] = DataBuffer.readLong(id);
				pointHpMax[j] = DataBuffer.readLong(id);
			}else{
				// 空位没有后续数据
				pointIds[j] = -1;
			}
		}

		ItemList.clearItems("point");
		for(; i<pointCount; i++){
			ItemList.addItem("point", lineHeight+6);
		}
	}

}

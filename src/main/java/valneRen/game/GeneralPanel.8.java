package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.Archive;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.net.PacketBuffer;

public class GeneralPanel {
	
	
	static byte cityKey;
	public static long[] dataKeys;
	static String[] buttonIds = {"general_commmandlist_popup","General_SURE_CANCEL","General_AdvanceOneLoyal"};
	public static String[] generalNames2;
	public static short[] generalCosts;
	static byte equipFlag = 0;
	static short labelBase = 2747;
	public static byte[] buffer;
	static final short[][] iconPairs = {{2251, 2250},{3105,3106},{2176,2175},{2128,2256},{2158,2157}};
	public static short[][] generalStats;
	static int cityId;
	
	

	static byte state;
	static final byte MODE_WAIT = 2;

	static int highlightedRow;
	static final byte OP_REINSTATE = 15;

	
	static final byte ACTION_GAIN = 18;
	
	static final byte ACTION_APPLY = 29;
	
	
	public static int selectedIndex;
	static int blockedFlag;
	static boolean busy2;
	
	static final String GENERAL_LABEL_NAME = "general_labelname";
	
	
	static short[] closeRect = new short[4];
	//当前命令索引
	public static int commandIndex = -1;
	
	static int frameStep;
	static String command;
	public static long generalId;
	
	public static byte generalStar;
	
	public static byte actionState;
	public static final byte LEVEL_MIN = 0;
	public static final byte LEVEL_MID = 2;
	public static final byte LEVEL_MAX = 4;
	
	public static short itemId;
	public static String captionText;
	
	
	static byte itemKind = 0;	
	static long bonusPerLevel;
	static long coinDivisor;
	
	
	

	static final int screenWidth = ScreenInfo.getWidth();
	static final int screenHeight = ScreenInfo.getHeight();
	static String infoPanelKey = "Infopanel_GenralListDraw";
	static String listMenuKey = "GeralDrawList";
	static String[] inputNames = {"bInput2"};
	static String[] dialogArgs = {""};
	static int currentItemId;
	private static final short[] listButtonImages = {2859,2890,2889,2547};
	static long countLimit;
	
	
	static String generalName;
	static short costGold;
	
	static short braveOrderCount;
	
	static byte dialogType;
	static int rowHeight = screenWidth * 3 /240;
	static int cellSize = screenHeight * 3/320;
	static int focusIndex;
	static int menuFocus;
	
	static int[] lowerIconRect;
	static int[] upperIconRect;
	static int[] headerRect;
	static int[] footerRect;
	
	static int topSectionHeight;
	static int middleSectionHeight;
	static int bottomSectionHeight;
	static int tradeFocus;
	static byte dataMode = 0;
	static String infoText = "";



	static void showConfirmDialog(int pType){
		//弹出选择面板
		cellSize = 960 / screenHeight;
		int arenaHight = TipPanel.iconHeight(7);
		
		int panelHeight;
		
		if (pType == 0) {
			// Five rows of (cellSize + icon height + 5), matching the largest menu: status 0 with
			// an item in stock gives five entries.
			panelHeight = (cellSize + arenaHight + 5) * 5;
		} else {
			// Replaces any earlier command of the same name so repeated opens do not stack
			// duplicates; both buttons share the width used for the panel below.
			CommandBuffer.removeCommand(namesAs[20]);
			CommandBuffer.removeCommand(namesAs[4]);
			CommandBuffer.addCommandEx(namesAs[20], 7, pairsAr[20][0], pairsAr[20][1], "", rowHeight * 2 + 50);
			CommandBuffer.addCommandEx(namesAs[4], 7, pairsAr[4][0], pairsAr[4][1], "", rowHeight *  2 + 50);
			panelHeight = (cellSize + arenaHight + 5) * 2;
		}
		
		// Panel width is the command width (rowHeight * 2 + 50) plus 5 of padding on each side.
		int panelWidth = rowHeight * 2 + 50 + 5 + 5;
		MenuGroup.removeGroup(buttonIds[0], false);
		// Entries are added only when addMenu returns 0; on any other result the group is left
		// empty.
		if (MenuGroup.addMenu(buttonIds[0], (screenWidth - panelWidth)/2, (screenHeight - panelHeight)/2, panelWidth, panelHeight) == 0){
			if (pType == 0) {
				// selectedIndex must be a valid position in dataKeys; the key is mapped back to
				// the row index used by GeneralData.
				int dataIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
				blockedFlag = GeneralData.getStatus(cityKey, dataIndex);
				
				currentItemId = Archive.unpackId(GeneralData.getEndTime(cityKey, dataIndex));
				int itemValue = ScriptPageCache.findKeyValue(cityId, currentItemId);
				
				// Non-zero status hides the first entries; status 2 alone gets the extra leading
				// entry.
				if (blockedFlag != 0){
					if (blockedFlag == 2){
						MenuGroup.addItem(buttonIds[0], namesAs[22]);
					}
					MenuGroup.addItem(buttonIds[0], namesAs[1]);
					MenuGroup.addItem(buttonIds[0], namesAs[0]);
					MenuGroup.addItem(buttonIds[0], namesAs[4]);
				}else{
					// The item entry is offered only when the stored item id is non-negative and
					// the cache holds a positive count of it.
					if(currentItemId >= 0 && itemValue > 0){
						MenuGroup.addItem(buttonIds[0], namesAs[3]);
					}
					MenuGroup.addItem(buttonIds[0], namesAs[2]);
					MenuGroup.addItem(buttonIds[0], namesAs[1]);
					MenuGroup.addItem(buttonIds[0], namesAs[0]);
					MenuGroup.addItem(buttonIds[0], namesAs[4]);
				}
			} else {
				MenuGroup.addItem(buttonIds[0], namesAs[20]);
				MenuGroup.addItem(buttonIds[0], namesAs[4]);
			}
		}
	}
	
	/**
	 * Dispatches a general command. Commands 0 to 5 go straight to the server by name; the rest
	 * open panels or confirm dialogs and set state so the next poll knows what is pending.
	 */
	public static void runCommand(int commandId, int i) {
	    commandIndex = commandId;
	    // Dataset is loaded before i is stored as selectedIndex and before the status of row i is
	    // read.
	    loadDataset((byte) 1);
	    selectedIndex = i;
	    
	    blockedFlag = GeneralData.getStatus(cityKey, i);
	    state = MODE_WAIT;
	    if (commandId < 6) {
	    	String[] _cmds = {"addExp", "addLoyal", "addEnergy",
	                "callback", "opencommand", "commanddelay"};
	        // commandId must not be negative here, or the array lookup throws.
	        command = _cmds[commandId];
	        sendCommand();
	    }
	    else if (commandId == 6) {
	    	frameStep = 2;
	        applySelection();
	    }
	    else if (commandId == 7) {
	        handleRecruit();
	    }
	    else if (commandId == 8) {
	        handleDismiss();
	    }
	    else if (commandId == 9) {
	        //加点
	    	state = 14;
	    	int[] points;
	    	if(RoleManager.getHDState() == 1){
	    		points = GeneralManagerScreen.getPointAllocation();
	    	}else{
	    		points = GeneralManagerPage.getPointAllocation();
	    	}
	    	// Sum of the three allocated attributes; if it equals one of them, all points went to
	    	// that single attribute and a warning naming it is shown instead of the plain
	    	// confirmation.
	    	int total = points[0] + points[1] + points[2];
	    	// A non-zero fourth value skips the single-attribute check and always uses the plain
	    	// confirmation.
	    	if(points[3] != 0){
	    		TipPanel.showType(TextTable.getText(2288,"di_\u786e\u5b9a\u52a0\u70b9", (String[][]) null),0);
	    	}else{
	    		// With all three at zero the total equals points[0], so the first branch is taken.
	    		if (total == points[0]) {
		    		TipPanel.showType(TextTable.getText(1253,
							"re_\u63d0\u793a\u5168\u52a0\u5c5e\u6027",
							new String[][] {{"\u5c5e\u6027\u7c7b\u522b",TextTable.getText(1221,"di_\u6b66\u529b", (String[][]) null)}}),0);
		    	} else if (total == points[1]) {
		    		TipPanel.showType(TextTable.getText(1253,
							"re_\u63d0\u793a\u5168\u52a0\u5c5e\u6027",
							new String[][] {{"\u5c5e\u6027\u7c7b\u522b",TextTable.getText(1222,"di_\u667a\u529b", (String[][]) null)}}),0);
		    	} else if (total == points[2]) {
		    		TipPanel.showType(TextTable.getText(1253,
							"re_\u63d0\u793a\u5168\u52a0\u5c5e\u6027",
							new String[][] {{"\u5c5e\u6027\u7c7b\u522b",TextTable.getText(1223,"di_\u7edf\u5e05", (String[][]) null)}}),0);
		    	} else {
		    		TipPanel.showType(TextTable.getText(2288,"di_\u786e\u5b9a\u52a0\u70b9", (String[][]) null),0);
		    	}
	    	}
	    	
	    }
	    else if (commandId == 10) {
	    	state = 26;
	    	openGeneral(dataKeys[selectedIndex], 0);
	    }
	    //使用道具
	    else if (commandId >= 11 &&  commandId <= 14) {
	        cityId = ScriptPageCache.indexOfId(GeneralData.getStartTime(cityKey,  i));
	        dataMode = 1;
	        // Command 14 uses the item picked in the manager page; the stored limit only carries
	        // over when the packed end-time refers to that same item, otherwise it starts at 0.
	        if(commandId == 14){
	        	itemKind = 0;
	        	if(RoleManager.getHDState() == 1){
	        		currentItemId = GeneralManagerScreen.getSelectedItem();
	        	}else{
	        		currentItemId = GeneralManagerPage.getSelectedItem();
	        	}
	        	long _nowTime = GeneralData.getEndTime(cityKey, i);
	        	if(Archive.unpackId(_nowTime) == currentItemId){
	        		countLimit = Archive.unpackValue(_nowTime);
	        	}else{
	        		countLimit = 0;
	        	}
	        }else{
	        	// Commands 11 to 13 map to item kinds 0 to 2 and take both item id and limit from
	        	// the packed end-time value.
	        	itemKind = (byte) (commandId - 11);
	        	long _nowTime = GeneralData.getEndTime(cityKey, i);
	        	currentItemId = Archive.unpackId(_nowTime);
	        	countLimit = Archive.unpackValue(_nowTime);
	        }
	        applyItemAction();
	    }
	    else if (commandId == OP_REINSTATE){
	    	state = ACTION_APPLY;		    
	    	 TipPanel.showType(TextTable.getText(2445,"re_\u63d0\u793a\u786e\u5b9a\u590d\u804c\u5c06\u9886", (String[][]) null),0);
	         // Pre-selects the second entry of the confirm tip, as in the dismiss confirmation.
	         MenuGroup.setSelection(TipPanel.tipGroup,1);
	    }
	}

	/**
	 * Draws one general row: frame, optional highlight, cost glyph, name with description, a
	 * quality line and the three ability values laid out left to right.
	 */
	static void drawGeneralRow(int pIdx, int x, int y, int width, int height) {

		TipPanel.drawFramed(5,x,y,width,height);
		
		// The highlight frame is drawn 1 wider on each side and 3 above, 1 below, so it encloses
		// the normal frame.
		if (pIdx == highlightedRow && equipFlag == 2) {


		    TipPanel.drawFramed(3,x - 1,y - 3,width + 2,height + 4);
		}
		short glyph = TipPanel.pickGlyph(generalCosts[pIdx], 0);

	    ImageDrawer.drawImage(glyph,x + rowHeight,y + (height - ImageDrawer.imageHeight(glyph,(int) 0)) / 2,0);
	    
	    int x2 = x + rowHeight*2 + ImageDrawer.imageWidth(glyph,(int) 0);
	    int y2 = y + 3;
	    
	    
        int _w2 = ImageDrawer.imageWidth(2013,0);//能力图标宽度
        // Each ability value gets the width of "100"; wider numbers can overlap the next icon.
        int numWidth = Graphics.stringWidth("100");
        
        
        TipPanel.drawText(generalNames2[pIdx] + "["+GeneralData.getDescription(buffer[pIdx])+"]",x2,y2,0,0x339999);
        
        
        y2 += 20;//第二行高度
        ImageDrawer.drawImage(2010,x2,y2+3, 0);
        String _attERS;
        // Quality bands on generalStats[pIdx][3]: under 60, 60 to 69, 70 to 79, 80 and above. The
        // bands cover every value, so the final else is never reached.
        if(generalStats[pIdx][3]<60){
        	Graphics.setColor((int)0x7ef8c3);
        	_attERS = TextTable.getText(1214,"di_\u666e\u901a", (String[][]) null);//普通
        }else if(generalStats[pIdx][3]>=60 && generalStats[pIdx][3]<70 ){
        	Graphics.setColor((int)0x5fd6d6);
        	_attERS = TextTable.getText(1215,"di_\u826f\u597d", (String[][]) null);//良好
        }else if(generalStats[pIdx][3]>=70 && generalStats[pIdx][3]<80){
        	Graphics.setColor((int)0xe6bb76);
        	_attERS = TextTable.getText(1216,"di_\u4f18\u79c0", (String[][]) null);//优秀
        }else if(generalStats[pIdx][3]>=80){
        	Graphics.setColor((int)0xf9ff37);
        	_attERS = TextTable.getText(1217,"di_\u5353\u8d8a", (String[][]) null);//卓越
        }else{
        	_attERS = "";
        }
        Graphics.drawString((int)generalStats[pIdx][3]+"("+_attERS+")",x2+_w2+rowHeight,y2,0);
        y2 += 16;//第三行高度
        
        ImageDrawer.drawImage(2013,x2,y2+3, 0);
        TipPanel.drawText((int)generalStats[pIdx][0]+"",x2+_w2+rowHeight,y2,0,GameDialogs.colors[2]);
        
        // Each of the three columns advances by one icon width, one number width and rowHeight of
        // gap, with an extra gap before each icon.
        ImageDrawer.drawImage(2012,x2+_w2+numWidth+rowHeight*2,y2+3, 0);
        TipPanel.drawText((int)generalStats[pIdx][1]+"",x2+_w2*2+numWidth+rowHeight*3,y2,0,GameDialogs.colors[2]);
        
        ImageDrawer.drawImage(2014,x2+_w2*2+numWidth*2+rowHeight*3,y2+3, 0);
        TipPanel.drawText((int)generalStats[pIdx][2]+"",x2+_w2*3+numWidth*2+rowHeight*4,y2,0,GameDialogs.colors[2]);
        

	}


	static void sendPracticeNeedInfo(long p) {
        DataReader.create("reqGeneralPracticeNeedInfo");
        DataReader.writeLong("reqGeneralPracticeNeedInfo", p);
        // The request buffer is freed right after serialisation, so the bytes must be taken first.
        byte[] buffer = DataReader.toBytes("reqGeneralPracticeNeedInfo");
        DataReader.release("reqGeneralPracticeNeedInfo");


        PacketBuffer.addPacket((short) 4643, buffer);
    }

	public static void setSelectedGeneral(long generalId2, int star) {
	    generalId = generalId2;
	    generalStar = (byte) star;
	}

	/**
	 * Packet holds the general key as a long, then three shorts; values beyond the short range are
	 * cut by the casts.
	 */
	public static void sendGeneralAddPoint(long _index, int a, int b, int c) {
		DataReader.create("generalAddPoint");
		DataReader.writeLong("generalAddPoint", _index);
	    DataReader.writeShort("generalAddPoint", (short) a);
	    DataReader.writeShort("generalAddPoint", (short) b);
	    DataReader.writeShort("generalAddPoint", (short) c);
	    byte[] buffer = DataReader.toBytes("generalAddPoint");
	    DataReader.release("generalAddPoint");
	    PacketBuffer.addPacket((short) 4640, buffer);
	}

	public static void sendEquipLevelup(long generalKey, long equipKey, int level) {
		DataReader.create("reqGeneralEquipLevelup");
		DataReader.writeLong("reqGeneralEquipLevelup", generalKey);
		DataReader.writeLong("reqGeneralEquipLevelup", equipKey);
		// Level is sent as one byte, so only values up to the byte range pass through unchanged.
		DataReader.writeByte("reqGeneralEquipLevelup", (byte) level);
		byte[] buffer = DataReader.toBytes("reqGeneralEquipLevelup");
		DataReader.release("reqGeneralEquipLevelup");
		PacketBuffer.addPacket((short) 4692, buffer);
	}

	/**
	 * Only the leading byte and the name are written; generalKey is not part of the packet.
	 */
	static void sendFamousDetail(long generalKey, String name) {
		DataReader.create("reqFamousDetail");
		DataReader.writeByte("reqFamousDetail", (byte) 1);
		DataReader.writeString("reqFamousDetail", name);
		byte[] buffer = DataReader.toBytes("reqFamousDetail");
		DataReader.release("reqFamousDetail");
		PacketBuffer.addPacket((short) 4726, buffer);
	}
	
	public static void showResumeMenu(String infoId){
		captionText = infoId;

		String[] cmdids = {"resumutype_gold","resumutype_coin","resumutype_return"};
		int width1 = TipPanel.iconWidth(41);
		int width2 = TipPanel.iconWidth(40);
		MenuGroup.removeGroup("resumutype", true);
		CommandBuffer.addCommandEx(cmdids[0], 41, 3217, 3217, "", width1);
		CommandBuffer.addCommandEx(cmdids[1], 41, 3218, 3218, "", width1);
		CommandBuffer.addCommandEx(cmdids[2], 40, 2547, 2547, "\u8fd4\u56de", width2);
		// Buttons are placed only when the group is newly created (return 0).
		if (MenuGroup.addGroup("resumutype") == 0){
			int _x = GameDialogs.panelRect[0];
			int _y = GameDialogs.bottomY;
			// Items are added in on-screen order left to right: coin, gold centred, return at the
			// right edge; this order also sets keyboard navigation.
			MenuGroup.addRollItem("resumutype", cmdids[1], _x, _y);
			MenuGroup.addRollItem("resumutype", cmdids[0], _x + (GameDialogs.panelRect[2]-width1)/2, _y);
			MenuGroup.addRollItem("resumutype", cmdids[2], _x + GameDialogs.panelRect[2]-width2, _y);
		}
	}
	
	public static boolean isVisible() {
	    return busy2;
	}

	/**
	 * Status 5 opens the training panel; status 0 opens the train panel with both rates reset to
	 * -1 until the server reply fills them; any other status just shows a message.
	 */
	private static void handleRecruit() {
	    if (blockedFlag == 5) {
	    	state = 16;
	    	initTrainingPanel();
	    } else if (blockedFlag == 0) {
	    	state = 10;
	    	bonusPerLevel = -1;
	    	coinDivisor = -1;
	    	initTrainPanel();
	    	sendPracticeNeedInfo(dataKeys[selectedIndex]);
	    } else {
	        TipPanel.showMessage(TextTable.getText(1249, "di_\u63d0\u793a\u5c06\u975e\u7a7a\u95f2", (String[][]) null));
	    }
	}


	private static void handleDismiss() {
	    // Only a general with status 0 can be dismissed; the confirm tip pre-selects its second
	    // entry.
	    if (blockedFlag == 0) {
	    	state = 11;

	    	TipPanel.showType(TextTable.getText(1250, "di_\u63d0\u793a\u6839\u636e\u5c06\u9886", (String[][]) null),0);
	        MenuGroup.setSelection(TipPanel.tipGroup,1);
	    } else {
	        TipPanel.showMessage(TextTable.getText(1251, "di_\u63d0\u793a\u4e0d\u80fd\u89e3\u96c7", (String[][]) null));
	    }
	}
	
	/**
	 * Several dialog types share the common panel drawer; unlisted types draw nothing.
	 */
	static void drawCurrentPanel() {
		if (dialogType == 24) {
			drawListPanel();
	    } else if (dialogType == 26) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 28) {
	        drawTabs();
	    } else if (dialogType == 30) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 32) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 34) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 38) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 40) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 42) {
	        drawList();
	    } else if (dialogType == 43) {
	    	drawInfoPanel();
	    } else if (dialogType == 44) {
	    	drawPanel2();
	    } else if (dialogType == 45) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 46) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 47) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 48) {
	    	RoleManager.drawComPanel();
	    } else if (dialogType == 50) {
	    	Recharge.draw();
	    }
	}

	public static void openInfoPanel() {
	    infoText = TextTable.getText(1362,"re_\u8bf4\u660e\u5305\u6253\u542c",
	    		new String[][]{{"\u541b\u4e3b\u540d",Role.getName()}});
	    dialogType = 24;
	    MenuGroup.removeGroup(listMenuKey, false);
	    InfoPanelCache.removePanel(listMenuKey);
	    int width1 = TipPanel.iconWidth(41);
		int width2 = TipPanel.iconWidth(40);
		//初始化滚动条
	    int _x = GameDialogs.panelRect[2] - 15 - TipPanel.iconWidth(8);
	    int _y = TipPanel.iconHeight(11);
	    int _h = GameDialogs.panelRect[5] - 5 - TipPanel.iconHeight(8) - 40;
		// Scroll area is inset 5 from the panel left and top and is 30 narrower than the panel;
		// the total text height sets the scroll range.
		short[] scrollRect = {(short)(GameDialogs.panelRect[0]+5),(short)(GameDialogs.panelRect[4]+5),(short) (GameDialogs.panelRect[2] - 30),(short) _h};
		InfoPanelCache.addPanelData(infoPanelKey, scrollRect);
		int totalHeight = TipPanel.wrapHeight(infoText, scrollRect[2]);
		InfoPanelCache.setRange(infoPanelKey, scrollRect[2], totalHeight);
		MenuGroup.addGroup(listMenuKey);
		CommandBuffer.addInput(inputNames[0], _x, _y);
		MenuGroup.addRollItem(listMenuKey, inputNames[0], GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 20 - TipPanel.iconHeight(8) + (TipPanel.iconHeight(8) - TipPanel.iconHeight(11)) / 2);
		CommandBuffer.addCommandEx("cmd", 8, listButtonImages[0], listButtonImages[0], null, TipPanel.iconWidth(8));
		MenuGroup.addRollItem(listMenuKey, "cmd", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 5 - TipPanel.iconWidth(8), GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 20 - TipPanel.iconHeight(8));
		CommandBuffer.addCommandEx("cmd1", 41, listButtonImages[1], listButtonImages[1], null, width1);
		MenuGroup.addRollItem(listMenuKey, "cmd1", GameDialogs.panelRect[0], GameDialogs.bottomY);
		CommandBuffer.addCommandEx("cmd2", 41, listButtonImages[2], listButtonImages[2], null, width1);
		MenuGroup.addRollItem(listMenuKey, "cmd2", GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - width1) / 2, GameDialogs.bottomY);
		CommandBuffer.addCommandEx("cmd3", 40, listButtonImages[3], listButtonImages[3], null, width2);
		MenuGroup.addRollItem(listMenuKey, "cmd3", GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width2, GameDialogs.bottomY);
		// Focus starts on the first button rather than the input line, and scrolling takes input.
		focusIndex = 1;
		menuFocus = 1;
	}
	
	/**
	 * Returns 1, 2 or 3 for the three buttons, 4 for back or cancel, -1 while nothing is chosen,
	 * and 2 when the confirm key is held with no selection.
	 */
	public static int pollListResult(){
		int result = 2;
		if (GameDialogs.handleNav() == 0) { 
			result = 4;
		} else {
			String nameInput = InputState.getText(inputNames[0]);
			// An empty input does not overwrite the last name kept in dialogArgs.
			if (!nameInput.equals("")){
				dialogArgs[0] = nameInput;
			}
			if (AppState.getInputMode() == 3) {
				dialogArgs[0] = InputState.syncText(inputNames[0] ,dialogArgs[0]);
				InputState.showInlineInput(1, inputNames[0], 
						TextTable.getText(710, "di_\u5c06\u9886", (String[][]) null),
						dialogArgs[0], 0, 3, 16, 0,false);
			}

			//处理滚动条
			int rollFlag = InfoPanelCache.handleInput(infoPanelKey, menuFocus == 0 ? 3:2);
			focusIndex = MenuGroup.getSelectedIndex(listMenuKey);
			// Input moves back to the menu when the scroll handler reports 2 or the scroll offset
			// has reached its limit.
			if (rollFlag == 2 || InfoPanelCache.getPanel(infoPanelKey)[3] >= InfoPanelCache.getPanel(infoPanelKey)[7]) {
				menuFocus = 1;
			}
			// Pressing or releasing key 1 on the input line gives focus to the scroll area; keys
			// are cleared so the same press is not handled twice.
			if (focusIndex == 0 && (InputState.isKeyPressed(1) || InputState.isKeyReleased(1))) {
				menuFocus = 0;
				InputState.clearKeys();
			}
		
			// Menu result is acted on only when it ends in "2".
			if (MenuGroup.handleInput(listMenuKey, menuFocus == 1 ? 3:2).endsWith("2")) {
				if (focusIndex == 0) {
					// In input mode 3 the inline editor is already shown above, so the system
					// input is opened only in the other modes.
					if (AppState.getInputMode() != 3) {
						//输入法状态为系统输入法
		    			InputState.openInput(inputNames[0], 
			    				TextTable.getText(710, "di_\u5c06\u9886", (String[][]) null),
			    				dialogArgs[0], 
			    				0, 3, 16, 0,	false);
					}
				} else {
					if (focusIndex == 1) {
						return 1;
					}
					if (focusIndex == 2) {
						return result;
					}
					if (focusIndex == 3) {
						return 3;
					}
					if (focusIndex == 4) {
						//返回
						return 4;
					}
				}
				InputState.clearKeys();
			}
			// Key 262144 cancels; unless key 131072 is held, the result becomes -1 so nothing is
			// chosen this frame.
			if (InputState.isKeyPressed(262144)) {
				result = 4;
			} else if (!InputState.isKeyPressed(131072)) {
		    	result = -1;
		    }
		}
		return result;
	}
	public static void drawListPanel() {

		GameDialogs.showMessageShort((short)(8851));
		int _w = TipPanel.iconHeight(8);
		int _w2 = TipPanel.iconWidth(8);
		// Edit area height must match the one used in openInfoPanel so the text and the input line
		// line up with the placed buttons.
		int editH = GameDialogs.panelRect[5] - 5 - _w - 40;
		TipPanel.drawFramed(5,GameDialogs.panelRect[0] + 5,GameDialogs.panelRect[4] + 5,GameDialogs.panelRect[2] - 10,editH - 10);
		TipPanel.drawTextWithShadow(infoText, GameDialogs.panelRect[0]+10, GameDialogs.panelRect[4]+10, GameDialogs.panelRect[0]+10, GameDialogs.panelRect[4]+10, GameDialogs.panelRect[2]-20, editH-20, 0xFFFFFF, 0x000000);
		
		TipPanel.drawTextLine(GameDialogs.panelRect[0]+5, GameDialogs.panelRect[4]+5+editH+20+(_w-TipPanel.iconHeight(11))/2, GameDialogs.panelRect[2]-15-_w2, 
				TipPanel.iconHeight(11),dialogArgs[0],AppState.getInputMode() == 3 ? true:focusIndex == 0);
		
		MenuGroup.drawMenu(listMenuKey, true, false);

} 
	
	

	static void layoutTradePanel() {
		String _s1 = TextTable.getText(1323,"re_\u67e5\u5c06\u4ea4\u6362",
				new String[][]{{"\u540d\u5c06",generalName},{"\u6570\u91cf",costGold+""}});
		
		String _s2 = TextTable.getText(1324,"re_\u65e0\u52c7\u58eb\u4ee4",
				new String[][]{{"\u6570\u91cf",braveOrderCount+""}});
		
		String _s3 = "\n"+TextTable.getText(1325,"di_\u53d6\u5f97\u5c06\u9886\u753b\u518c", (String[][]) null);
		
		int iw1 = TipPanel.iconWidth(40);
		int iw2 = TipPanel.iconWidth(48);
		int ih1 = TipPanel.iconHeight(40);
		int ih2 = TipPanel.iconHeight(48);
		// The first two texts wrap narrower to leave room for the icon on the right; the last uses
		// the full inner width.
		int h1 = TipPanel.wrapHeight(_s1, GameDialogs.panelRect[2] - 10 - 5 - iw2);

		int h2 = TipPanel.wrapHeight(_s2, GameDialogs.panelRect[2] - 10 - 5 - iw2);

		int h3 = TipPanel.wrapHeight(_s3, GameDialogs.panelRect[2] - 10);

		final int PADDING_V = 5;
		topSectionHeight = h1 + ih2 + PADDING_V;
		middleSectionHeight = h2 + ih2 + PADDING_V;
		// Bottom section gets what remains of the panel after the two upper sections and four
		// paddings; it can come out negative when the texts are long.
		int h4 = GameDialogs.panelRect[5] - topSectionHeight - middleSectionHeight - PADDING_V*4;
		bottomSectionHeight = h4;
		
		//上段右侧图标
		upperIconRect = new int[] {GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-5-iw2, GameDialogs.panelRect[4]+5+topSectionHeight-ih2 - 5,iw2,ih2};
		//中段右侧图标
		lowerIconRect = new int[] {GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-5-iw2, GameDialogs.panelRect[4]+10+topSectionHeight+middleSectionHeight-ih2 - 5,iw2,ih2};
	    
		//底部右侧按钮
		headerRect = new int[] {GameDialogs.panelRect[0]+GameDialogs.panelRect[2] - iw1, GameDialogs.bottomY,iw1,ih1};
		//底部左侧按钮
		footerRect = new int[] {GameDialogs.panelRect[0], GameDialogs.bottomY,TipPanel.iconWidth(41),ih1};
		
		// Focus returns to the first control each time the layout is rebuilt.
		tradeFocus = 0;
	}

}

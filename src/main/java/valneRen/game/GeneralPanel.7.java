package valneRen.game;

public class GeneralPanel {
	static int cityId;
	static long fiefId;
	static byte state;
	static final short itemIconId = 2012;
	static final short buttonIconId = 2014;
	static final short priceIconId = 2010;
	static final short sideIconId  = 2007;
	static int bookMode;
	public static int indexInList;
	static int indexWarrior;
	static int offsetX;
	static boolean showList;
	static final short COIN_ICONID = 2013;
	static long selectedItemId;
	static long compareKey;
	static int compareLevel;
	static byte equipState;
	static long[] equipIds;
	static byte equipMode;
	static int[] tabRect1;
	static int[] tabRect2;
	static int[] tabRect3;
	static int cachedIdx;
	static byte[] itemIds;
	static int itemNameId;
	static long uidSource;
	static short[] iconList1Rect;
	static short[] iconList2Rect;
	static short[] iconList3Rect;
	static short[] iconList4Rect;
	static byte selectedSlot;
	static long[] ListEquipment;
	public static byte kindFu;
	static byte cityKey;
	public static long[] dataKeys;
	static String[] dataNames;
	static short[] costTable;
	static String[] mingwangsta;
	static int[] dataFlags;
	static int[][] dataStats;
	public static String[] generalNames2;

	static final int screenWidth = scriptAPI.Renderer.ScreenInfo.width();
	static final int screenHeight = scriptAPI.Renderer.ScreenInfo.height();
	static final int lineHeight = scriptAPI.Renderer.Graphics.fontHeight();

	static int wRankArrow = screenWidth * 3 / 240;
	static int panelWidth2 = 0;
	static int listHeight = 0;
	static int panelHeight2 = 0;
	static int buttonWidth = wRankArrow * 2 + 40;
	static byte dataMode = 0;
	static String buttonIds[] = new String[]{"general_commmandlist_popup","General_SURE_CANCEL","General_AdvanceOneLoyal"};
	static String responseTag = "responsing";
	static int command_selecttedListIndex = 2;
	static short listRect2[] = new short[4];
	static short panelBounds[] = new short[4];
	static byte currentLayout = 0;
	static final int iconList[] = {};

	static void drawItemList() {
		int idx = valneRen.data.GeneralData.indexOfId(cityKey, dataKeys[indexInList]);
		int val = valneRen.data.GeneralData.getStatus(cityKey, idx);
		if (val != 0) { 
			
			TipPanel.drawFramed(5, panelBounds[0], panelBounds[1], panelBounds[2], panelBounds[3]);
			if (val == 3) {
				
				TipPanel.drawText(
						valneRen.data.TextTable.getText(1296, "",
								(String[][]) null), panelBounds[0] + 5,
						panelBounds[1] + 10, 0, 0x7EF8C3);
			} else {
				
				TipPanel.drawText(
						valneRen.data.TextTable.getText(1301, "",
								(String[][]) null), panelBounds[0] + 5,
						panelBounds[1] + 10, 0, 0x7EF8C3);
			}
		} else {
			
			String s = valneRen.data.TextTable.getText(31, "",
					(String[][]) null);
			String s1 = valneRen.data.TextTable.getText(2257, "",
					(String[][]) null)
					+ "";

			TipPanel.drawText(s, panelBounds[0] + 5,
					panelBounds[1] + 5, 0, 0x339999);
			
			String s2 = valneRen.data.ItemNames.getName(itemNameId);
			if (s2 == null || s2.equals("")) {
				s2 = valneRen.data.TextTable.getText(2043, "",
						(String[][]) null);
			}

			TipPanel.drawText(s2, panelBounds[0] + 5
					+ scriptAPI.Renderer.Graphics.stringWidth(s), panelBounds[1] + 5, 0, 0x339999);

			TipPanel.drawText(s1, panelBounds[0] + 5, panelBounds[1] + 5
					+ scriptAPI.Renderer.Graphics.fontHeight(), 0, 0x339999);
			
			if (uidSource < 0L) {
				
				TipPanel.drawText(valneRen.data.TextTable
						.getText(30, "", (String[][]) null), panelBounds[0] + 5
						+ scriptAPI.Renderer.Graphics.stringWidth(s1), panelBounds[1] + 5
						+ scriptAPI.Renderer.Graphics.fontHeight(), 0, 0x7EF8C3);
			} else {
				
				TipPanel.drawText(uidSource + "/"
						+ valneRen.data.GeneralData.getLevelValue(cityKey, idx), panelBounds[0] + 5
						+ scriptAPI.Renderer.Graphics.stringWidth(s1), panelBounds[1] + 5
						+ scriptAPI.Renderer.Graphics.fontHeight(), 0, 0x7EF8C3);
			}
			
			TipPanel.drawSlot(tabRect1[0], tabRect1[1], 
		    		8, tabRect1[2], iconTable[10][0], (currentLayout == 0  && command_selecttedListIndex  == 1));
			TipPanel.drawSlot(tabRect2[0], tabRect2[1], 
		    		8, tabRect2[2], iconTable[18][0], (currentLayout == 1 && command_selecttedListIndex  == 1));
			TipPanel.drawSlot(tabRect3[0], tabRect3[1], 
		    		8, tabRect3[2], iconTable[17][0], (currentLayout == 2 && command_selecttedListIndex  == 1));
			
			TipPanel.drawLabelSlot(tabRect1[0],
					tabRect3[1] + tabRect3[3], 10, panelBounds[2] - 10, "",
					false);

			TipPanel.drawText(valneRen.data.TextTable.getText(
					1302, "", (String[][]) null), panelBounds[0] + 5, tabRect3[1]
					+ tabRect3[3] + 5, 0, GameDialogs.colors[2]);
			int nHeightCardList = tabRect3[1] + tabRect3[3] + 5
					+ scriptAPI.Renderer.Graphics.fontHeight();
			int nWidthComList = panelBounds[0] + 5 + wRankArrow;
			// current scroll offset of the item list
			short scrollY = valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[4];

			int clip[] = scriptAPI.Renderer.Graphics.getClip(); 
			scriptAPI.Renderer.Graphics.setClip(panelBounds[0], nHeightCardList - 3, panelBounds[2], valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3] < scriptAPI.Renderer.ImageDrawer.height(2127 , 0) + 10 ? scriptAPI.Renderer.ImageDrawer.height(2127 , 0) + 10  : (int) valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3]);

			valneRen.game.comUI.ItemList.drawList("itemlist_addso", panelBounds[0]+panelBounds[2] - 10, nHeightCardList, valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3]);
			
			if (command_selecttedListIndex == 1 && currentLayout == 3) {
				TipPanel.drawLabelSlot(panelBounds[0] + 5, valneRen.game.comUI.ItemList.getItemOffset("itemlist_addso", cachedIdx) + nHeightCardList - scrollY, 12, panelBounds[2] - 15, "", false);
			}

		    for (int i = 0; i < itemIds.length; i++) {

		    	int offset = valneRen.game.comUI.ItemList.getItemOffset("itemlist_addso", i);
		    	// only rows inside the visible list area are drawn
		    	if (offset - scrollY < valneRen.game.comUI.ItemList.getListMetrics("itemlist_addso")[3]
		    			&& offset - scrollY + TipPanel.itemHeight(12) > 0) {

		        	short cIcon = TipPanel.pickGlyph(valneRen.data.ItemNames.getIcon(itemIds[i]), 1);

					scriptAPI.Renderer.ImageDrawer.draw(cIcon, nWidthComList, nHeightCardList + offset - scrollY, 0);

		        	String comName = valneRen.data.ItemNames.getName(itemIds[i]);
		        	int nameX = wRankArrow + nWidthComList;
					TipPanel.drawText(comName, scriptAPI.Renderer.ImageDrawer.width(cIcon, 0) + nameX, nHeightCardList + offset - scrollY, 0, (i == cachedIdx && command_selecttedListIndex == 1 && currentLayout == 3) ? 0x7EF8C3 : 0x339999);	

		        	String comCount = "" + valneRen.data.ScriptPageCache.findKeyValue(cityId, itemIds[i]);
		        	int countX = wRankArrow * 3 + nWidthComList + scriptAPI.Renderer.ImageDrawer.width(cIcon, 0);
					TipPanel.drawText(comCount, scriptAPI.Renderer.Graphics.stringWidth(valneRen.data.ItemNames.getName(itemIds[i])) + countX, nHeightCardList + offset - scrollY, 0, (i == cachedIdx && command_selecttedListIndex == 1 && currentLayout == 3) ? 0x7EF8C3 : GameDialogs.colors[2]);
		    	}
		    }
		    
		    scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	static void initPanelRects() {
		int wExpIcon = scriptAPI.Renderer.ImageDrawer.width(2119, 0);
		int hExpIcon = scriptAPI.Renderer.ImageDrawer.height(2119, 0);
		if (screenHeight < 320) {
			hExpIcon = listRect2[3]-30;
		}

		int wMyIcon = scriptAPI.Renderer.ImageDrawer.width(2121, 0);
		int hMyIcon = scriptAPI.Renderer.ImageDrawer.height(2121, 0);

		int nExpIconX = (screenWidth - wExpIcon) / 2;
		int nExpIconY = (panelBounds[1] + (panelBounds[3] - hExpIcon) / 2) ;
		if (screenHeight < 320) {
			nExpIconY  = panelBounds[1];
		}

		iconList1Rect = new short[]{
				(short)(wExpIcon / 3 + nExpIconX), 
				(short)nExpIconY, 
				(short)wMyIcon, 
				(short)hMyIcon};

		iconList2Rect = new short[]{
				(short)(wExpIcon / 5 + nExpIconX),
				(short)(hExpIcon / 3 + nExpIconY), 
				(short)wMyIcon, 
				(short)hMyIcon};

		iconList3Rect = new short[]{
				(short)(nExpIconX + wExpIcon  - wMyIcon), 
				(short)(hExpIcon / 2 + nExpIconY), 
				(short)wMyIcon, 
				(short)hMyIcon};

		iconList4Rect = new short[]{
				(short)((wExpIcon  - wMyIcon) / 2 + nExpIconX), 
				(short)(hExpIcon + nExpIconY - hMyIcon), 
				(short)wMyIcon, 
				(short)hMyIcon};

		selectedSlot = 0;
		compareKey = dataKeys[indexInList];
		ListEquipment =  valneRen.data.GeneralData.getSlotTroopIds(dataKeys[indexInList]);

		if (ListEquipment == null) {
		  sendGeneralEquipInfo(dataKeys[indexInList]);
		}
	}

	static int updatePanelInput() {
		int SelectedIcon = -1;

		if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList1Rect[0], iconList1Rect[1], iconList1Rect[2], iconList1Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 0;
			TipPanel.startPress(iconList1Rect[0], iconList1Rect[1], iconList1Rect[2], iconList1Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList2Rect[0], iconList2Rect[1], iconList2Rect[2], iconList2Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 1;
			TipPanel.startPress(iconList2Rect[0], iconList2Rect[1], iconList2Rect[2], iconList2Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList3Rect[0], iconList3Rect[1], iconList3Rect[2], iconList3Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 2;
			TipPanel.startPress(iconList3Rect[0], iconList3Rect[1], iconList3Rect[2], iconList3Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isTouchIn(1, iconList4Rect[0], iconList4Rect[1], iconList4Rect[2], iconList4Rect[3])) {
			command_selecttedListIndex = 1;
			selectedSlot = 3;
			TipPanel.startPress(iconList4Rect[0], iconList4Rect[1], iconList4Rect[2], iconList4Rect[3]);
		} else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) { 
			if (selectedSlot >= 3) {
				return 2;
			}
			selectedSlot ++;
		} else if (scriptAPI.Renderer.InputState.isKeyPressed(1)) { 
			if(selectedSlot <= 0) {
				return 0;
			}
			selectedSlot --;
		} else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) { 
			scriptAPI.Renderer.InputState.clearInput();
			confirmSelection();
		}

		return SelectedIcon;
	}

	static void confirmSelection() {
		if (ListEquipment == null)
		{
			TipPanel.showMessage(
					valneRen.data.TextTable.getText(2096, "",
							(String[][]) null));

		}
		else if (offsetX != 0)
		{
			TipPanel.showMessage(
					valneRen.data.TextTable.getText(2136, "",
							(String[][]) null));
		}
		else
		{
			state = 18;
			selectedItemId = ListEquipment[iconList[selectedSlot]];
			setPageIndex2(1);
			selectGeneral(selectedItemId, iconList[selectedSlot], compareKey, 0);
		}
		
	}

	static void drawTabsAndInfo() {
		int wExpIcon = scriptAPI.Renderer.ImageDrawer.width(2119, 0);
		int hExpIcon = scriptAPI.Renderer.ImageDrawer.height(2119, 0);

		int nExpIconX = (screenWidth - wExpIcon) / 2;
		int nExpIconY = (panelBounds[1] + (panelBounds[3] - hExpIcon) / 2);

		scriptAPI.Renderer.ImageDrawer.draw(2119  , nExpIconX, screenHeight < 320 ? (int) panelBounds[1] : nExpIconY, 0);

		for (int i = 0; i < 4; i++) {
			int idx;
			int x;
			int y;

			// an empty slot, or one whose image is not loaded, shows the default slot image
			if (i == 0) {  
				if (ListEquipment == null || ListEquipment[1] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[1]))) {
					idx = 2121;
				}
				x = iconList1Rect[0];
				y = iconList1Rect[1];
			} else if (i == 1) { 
				if (ListEquipment == null || ListEquipment[2] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[2]))) {
					idx = 2124;
				}
				x = iconList2Rect[0];
				y = iconList2Rect[1];
			} else if (i == 2) { 
				if (ListEquipment == null || ListEquipment[0] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[0]))) {
					idx = 2122;
				}
				x = iconList3Rect[0];
				y = iconList3Rect[1];
			} else { 
				if (ListEquipment == null || ListEquipment[3] == -1L
						|| !scriptAPI.Renderer.ImageDrawer.isLoaded(idx = valneRen.data.EntryTable.getTypeOf(ListEquipment[3]))) {
					idx = 2123;
				}
				x = iconList4Rect[0];
				y = iconList4Rect[1];
			}
			scriptAPI.Renderer.ImageDrawer.draw(TipPanel.pickGlyph(idx , 0), x, y, 0);
		}
		
		if(command_selecttedListIndex == 1) {

			short zanAnimX;
			short zanAnimY;

			if (selectedSlot == 0 && iconList1Rect != null) {
				zanAnimX = iconList1Rect[0];
				zanAnimY = iconList1Rect[1];
			} else if (selectedSlot == 1 && iconList2Rect != null) {
				zanAnimX = iconList2Rect[0];
				zanAnimY = iconList2Rect[1];
			} else if (selectedSlot == 2 && iconList3Rect != null) {
				zanAnimX = iconList3Rect[0];
				zanAnimY = iconList3Rect[1];
			} else if (selectedSlot == 3 && iconList4Rect != null) {
				zanAnimX = iconList4Rect[0];
				zanAnimY = iconList4Rect[1];
			} else {
				zanAnimX = 50;
				zanAnimY = 50;
			}
			
			if (zanAnimX > 50) {
						TipPanel.drawFramed(3, zanAnimX - 4, zanAnimY - 4, iconList1Rect[2] + 8, iconList1Rect[3] + 8);
			}			
			

			if (ListEquipment != null) {
				int idxEquipment = iconList[selectedSlot];
				String orgName = valneRen.data.EntryTable.getTitle(ListEquipment[idxEquipment]);
				int equipmentTypex = valneRen.data.EntryTable.getByteB(ListEquipment[idxEquipment]);
				int sequenceNumberx = valneRen.data.EntryTable.getCategory(ListEquipment[idxEquipment]);
				int stateVal = valneRen.data.EntryTable.getByteA(ListEquipment[idxEquipment]);

				String addiText = valneRen.data.EntryTable.getQualityLabel(ListEquipment[idxEquipment]);
				String text = valneRen.data.EntryTable.getLevelText(ListEquipment[idxEquipment]) + valneRen.data.EntryTable.text;

				drawEquipTooltip(zanAnimX, zanAnimY + iconList2Rect[3],
						orgName, equipmentTypex, text, sequenceNumberx, addiText,
						stateVal);
			} else {
				drawEquipTooltip(zanAnimX, zanAnimY + iconList2Rect[3], null,
						-1, null, -1, null, -1);
			}
		}
	}
    
	public static int updateState() {
		int nValue = 0;
		if (equipState == 0) {
			nValue = handlePopupAction();
		} else if (equipState == 1) {
			nValue = updateStorePanel();
		} else if ( equipState == 2) {
			nValue = handleEquipInput();
		} else {
			if (equipState == 3) {
				if( StudyPanel.runStep() == 0 )
					equipState = 2;
			} else if (equipState == 4) {
				if( CountryPage.updateIllu() == 0 )
				{
					equipState = 2;
					GameDialogs.needsRedraw = true;
				}
			} else if	(equipState == 5) {
				int nValue2 = TipPanel.updateScreen();
				if (nValue2 == 0) {
					StudyPanel.startSelection(getGeneralIcons(valneRen.data.EntryTable
											.getStatRange(selectedItemId)[0]),
									(short) 0x1144);
					StudyPanel.cityId = 0x18;
					equipState = 3;
					StudyPanel.loadPropList();
				} else if (nValue2 == 1) {
					equipState = 2;
				}
			} else if ( equipState == 6) {
				int nValue2 = TipPanel.updateScreen();
				if (nValue2 == 0) {
					sendEquipLevelup(compareKey, selectedItemId, 1);

					TipPanel.showNotice(valneRen.data.TextTable
							.getText(1833, "", (String[][]) null));
					equipState = 2;
				} else if (nValue2 == 1) {
					equipState = 2;
				}
			} else if ( equipState == 7) {
				if (RoleManager.run() == 0) {
					valneRen.gameHD.GeneralManagerPage.openPanel();
					return nValue;
				}
			} else if ( equipState == 8) {
				ScreenAf.update();
			}
			nValue = -1;
		}
		
		return nValue;
	}

	public static void drawState() {
		if (equipState == 0) {
			hideEquipPopup();
		} else if (equipState == 1) {
			drawStorePanel();
		} else if (equipState == 2) {
			drawEquipPanel();
		} else if (equipState == 3) {
			StudyPanel.drawStep();
		} else if (equipState == 3) {
			StudyPanel.drawStep();
		} else if (equipState == 4) {
			CountryPage.showIllustration(null, (short) 8313);
		} else if (equipState == 5) {
			TipPanel.drawScreen();
		} else if (equipState == 6) {
			TipPanel.drawScreen();
		} else if (equipState == 7) {
			RoleManager.draw();
		} else if (equipState == 8) {
			ScreenAf.render();
		}
	}
	
	static int handlePopupAction() {
		String key = valneRen.game.comUI.MenuGroup.handleInput("equippop", 3);
		if (key.endsWith("2")) {
			String IDString = key.substring(0, key.length() - 1);
			valneRen.game.comUI.MenuGroup.removeGroup("equippop", true);

			if (IDString.equals("equippop_equip")) {

				equipIds = valneRen.data.EntryTable.findIds(1, compareLevel);

				if (equipIds.length <= 0)
				{

					TipPanel.showMessage(valneRen.data.TextTable.getText(2130, "", (String[][])null));
					return 0;
				}

				openStorePanel();
				
				equipState = 1;
			} else if (IDString.equals("equippop_change")) {
				
				equipIds = valneRen.data.EntryTable.findIds(1, compareLevel);

				if (equipIds.length<=0)
				{

					TipPanel.showMessage(valneRen.data.TextTable.getText(2130, "", (String[][])null));
					return 0;
				}

				openStorePanel();
				equipState = 1;
			} else if (IDString.equals("equippop_stronger")) {

				if( valneRen.data.EntryTable.getByteB(selectedItemId) >= 30 ) {

					TipPanel.showMessage(valneRen.data.TextTable.getText(2188, "", (String[][])null));
					return 0;
				}
				else {
					equipState = 2;
					setupEquipLayout();
	
					resetIndex(1);
					GameDialogs.needsRedraw = true;
				}

			} else if (IDString.equals("equippop_dropoff")) {

				kindFu = 0;
				sendEquipCtrl(compareKey, selectedItemId, 1);

				TipPanel.showNotice(valneRen.data.TextTable.getText(1352, "", (String[][]) null));
				return 0;
			} else if (IDString.equals("equippop_return")) {

				return 0;
			}
		}					
		return -1;
	}

	
	static void hideEquipPopup() {

		TipPanel.drawFramed(4, valneRen.game.comUI.MenuGroup.getBounds("equippop")[0]-5, valneRen.game.comUI.MenuGroup.getBounds("equippop")[1]-5, valneRen.game.comUI.MenuGroup.getBounds("equippop")[2]+10, valneRen.game.comUI.MenuGroup.getBounds("equippop")[3]+10);
		valneRen.game.comUI.MenuGroup.drawMenu("equippop", true, false);

	}

	public static void openStorePanel() {
		int wCommand = 0;
		String cmdText[] = new String[]{"", ""};

		listHeight = 55;
		
		panelWidth2 = GameDialogs.panelRect[2] - 10;
		panelHeight2 = GameDialogs.panelRect[5] - 20 - listHeight;
				
		buttonWidth = TipPanel.charWidth(40);

		valneRen.game.comUI.MenuGroup.removeGroup("equip_store", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(cmdText[0], 40, 8009, 8009, "", buttonWidth);
		valneRen.game.comUI.CommandBuffer.addCommandEx(cmdText[1], 40, 2547, 2547, "", buttonWidth);
		
		wCommand = valneRen.game.comUI.MenuGroup.addGroup("equip_store");
		if (wCommand == 0) {
			valneRen.game.comUI.MenuGroup.addRollItem("equip_store", cmdText[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.addRollItem("equip_store", cmdText[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonWidth, GameDialogs.bottomY);
		}

		valneRen.game.comUI.ItemList.removeList("equip_store");
		int height = lineHeight;
		if (height < 25) {
			height = 25;
		}
		wCommand = valneRen.game.comUI.ItemList.addList("equip_store", new short[]{
				(short)(GameDialogs.panelRect[0] + 5),
				(short)(GameDialogs.panelRect[4] + 15 + listHeight),
				(short)(panelWidth2 - 20),
				(short)(panelHeight2 - 10)
		});

		if (wCommand == 0  &&  (equipIds != null)) {
			for (int i = 0; i < equipIds.length; i++) {
				valneRen.game.comUI.ItemList.addItem("equip_store", height);
			}
		}
		
		equipMode = 0;
	}
	
	public static int updateStorePanel() {
		String idString = null;
		int result;

		if (GameDialogs.updateDialog() == 0) {
			return 0;
		}

		if (( result = TipPanel.checkState() )  == 0) {

			if ((scriptAPI.Renderer.InputState.isKeyPressed(1) || scriptAPI.Renderer.InputState.isKeyReleased(1))) {
				if (valneRen.game.comUI.MenuGroup.getSelectedIndex("equip_store") == 0 && equipMode == 1) {
					equipMode      = 0;
					scriptAPI.Renderer.InputState.clearInput();
				}
			}

			if (scriptAPI.Renderer.InputState.isKeyPressed(131072)) {
				equipMode = 1;
				TipPanel.markTime();
				valneRen.game.comUI.MenuGroup.setSelection("equip_store", 0);
				scriptAPI.Renderer.InputState.clearInput();
			} else if (scriptAPI.Renderer.InputState.isKeyPressed(262144)) {
				equipMode = 1;
				TipPanel.markTime();
				valneRen.game.comUI.MenuGroup.setSelection("equip_store", valneRen.game.comUI.MenuGroup.getFreeSlot("equip_store")-1);
				scriptAPI.Renderer.InputState.clearInput();
			} 

			idString = valneRen.game.comUI.MenuGroup.handleInput("equip_store", equipMode == 1 ? 3 : 2);
			if (idString.endsWith("1")) {
				equipMode = 1;
				return -1;
			} else if (idString.endsWith("2")) {
				result = 2;
			}

			int listValue = valneRen.game.comUI.ItemList.handleInput("equip_store", equipMode != 0  ? 2 : 3);
			if (equipMode == 0  &&  valneRen.game.comUI.ItemList.getItemCount("equip_store") <= 0) {
				equipMode = 1;
			} else if (listValue <= -100) {
				equipMode = 0;
			} else if (listValue >= 10000) {
				result = 2;
			}

			else if (listValue == valneRen.game.comUI.ItemList.getItemCount("equip_store")) {
				equipMode = 1;

				scriptAPI.Renderer.InputState.clearInput();
			}
		}

		if (result == 2) {
				if (equipMode == 0) {

					kindFu = 0;
					sendEquipCtrl(compareKey, equipIds[valneRen.game.comUI.ItemList.getSelectedIndex("equip_store")], 0);

					TipPanel.showNotice(valneRen.data.TextTable.getText(1353, "", (String[][]) null));
					return 0;

				} else if (equipMode == 1) {
					byte cmdID = valneRen.game.comUI.MenuGroup.getSelectedIndex("equip_store");
					if (cmdID == 0) {
							valneRen.Clock.setPage(77);
							valneRen.gameHD.ShopPage.init();
					} else if (cmdID == 1) {
						valneRen.game.comUI.MenuGroup.removeGroup("equip_store", true);
						return 0;
					}
				}
			}

		return -1;
	}

	static int countShortRows(int nValue, short[][][] nIDList) {
		int comIndex = 0;
		for (int i = 0; i < nValue; i++) {
			comIndex += nIDList[i].length;
		}

		return comIndex;
	}

	static void loadDataset(byte keys) {
		dataMode  =keys;

		if (dataMode == 0) {
			dataKeys = valneRen.data.GeneralData.getIdsByGroup(fiefId, 0);
			cityKey = 0;
		} else if (dataMode == 1) {
			dataKeys = valneRen.data.GeneralData.getNonNegativeIds(0);
			cityKey = 0;
		} else if (dataMode == 2) {
			dataKeys = valneRen.data.GeneralData.getIdsByGroup(fiefId, 1);
			cityKey = 1;
		}
		
		int len = dataKeys.length;
		dataNames= new String[len];
		costTable = new short[len];
		dataStats = new int[len][4];
		mingwangsta = new String[len];
		dataFlags = new int[len];
		
		for (int i = 0; i < len; i++) {
			int idx = valneRen.data.GeneralData.indexOfId(cityKey, dataKeys[i]);
			costTable[i] = valneRen.data.GeneralData.getBaseAttack(cityKey, idx);
			dataNames[i] = valneRen.data.GeneralData.getGeneralName(cityKey, idx);
			mingwangsta[i] = valneRen.data.GeneralData.getTypeDescription(cityKey, idx);
			dataFlags[i] = valneRen.data.GeneralData.getQuality(cityKey, idx);
			dataStats[i][0] = valneRen.data.GeneralData.getSkillA(cityKey, idx);
			dataStats[i][1] = valneRen.data.GeneralData.getSkillB(cityKey, idx);
			dataStats[i][2] = valneRen.data.GeneralData.getAttack(cityKey, idx);
			dataStats[i][3] = valneRen.data.GeneralData.getRank(cityKey, idx);
		}
	}
}

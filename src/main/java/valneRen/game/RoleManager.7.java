package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;

public class RoleManager {

	static int[] cityButtonRect;
	
	static int[] treasureButtonRect;
	static int cityPageIndex;
	static int[] cityListRect;
	static long[] cityEntries;
	static boolean cityDetailFlag;
	static int rowHeight;

	static long[] fiefIds;
	static byte panelState;
	static int fiefIndex;
	static int expelListCount;
	static short[] cityNameRect ;
	static short[] cityLevelRect;
	static short[] cityBackRect;
	static int cityIndex;
	
	static int cityCount ;
	
	static int cityCount2 ;
	
	static int cityColumnCount;
	static boolean cityPanelDirty;
	static int garriTab;
	static int activeEffectCount;
	static int roleStateMax;
	static byte treasureStep;
	static int treasureIndex;
	static byte cursorState;
	
	static int citySayState ;
	static String infoTitle;
	static boolean hasSecondTab ;
	static boolean defaultListVisible = true;
	static boolean hasThirdTab;
	static int[] garrisonButtonRect ;
	static byte selectedIndex2 ;
	static byte pageIndex;
	
	static short[] treasureIds;
    static int treasureListCount;
    static long[] statusValues; 
    static short[] effectIds;
	static byte[] effectTypes;
    static String[] effectNames ;
    static long[] effectEndTimes;
    static boolean[] effectHasGroup;
    static String[] groupLabels;
	static String[] groupNames ;
	static String[] groupTitles ;
    static byte equiementType;
	static long[] equiementsA;
	static short[] equiementsB;
	static long[] equiementsC;
	static int equiementIndex;
	static int menuState;
	static short[] anchorPos;
	
	private static int hdState = 0;

    public static void drawpromoney(int index, int x, int y, int width, int height)
  {
    boolean selected = false;
    if (fiefState == 0 && fiefIndex == index) {
      selected = true;
    }
    int entry = ScriptPageCache.indexOf(fiefIds[index]);

    short icon = DrawUtil.pickGlyph(ScriptPageCache.getIconKey(0, ScriptPageCache.getTypeOf(entry)), 0);

    int imageHeight = Renderer.ImageDrawer.getHeight(icon, 0);
    int imageWidth = Renderer.ImageDrawer.getWidth(icon, 0);
  
    Renderer.ImageDrawer.draw(icon, x, y + (height - imageHeight) / 2, 0);
  
    x += 5;
    DrawUtil.drawText(ScriptPageCache.getName(entry), x + imageWidth, y + (height - imageHeight) / 2, 0, selected ? 8321219 : PanelLayout.colors[2]);
  
    String amountText = ScriptPageCache.getAmount(entry) + "/" + TextTable.getText(1785, "di_标题时", (String[][]) null);
    DrawUtil.drawText(amountText, x + imageWidth, y + (height - imageHeight) / 2 + Renderer.Graphics.getFontHeight(), 0, selected ? PanelLayout.colors[0] : 8421504);
  }
  
  static void initExpelList()
  {
    if (DispatchHandler.expelData != null)
    {
      ItemList.create("expellist");
      // Row height is three text lines, raised to at least 60 pixels so rows stay tall enough with
      // small fonts.
      rowHeight = Renderer.Graphics.getFontHeight() * 3;
      if (rowHeight < 60) {
        rowHeight = 60;
      }
      // Rows are added only when setBounds returns 0; otherwise the list is left empty and only
      // the selection is reset.
      if (ItemList.setBounds("expellist", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5),(short) (PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) }) == 0) {
        for (int row = 0; row < expelListCount; row++) {
          ItemList.addRow("expellist", rowHeight);
        }
      }
      ItemList.setSelected("expellist", 0);
    }
  }
  
  // Reads the timed effects and the group bonuses of the role.
  static void readRoleStatus(String data)
  {
    long now = Clock.currentTimeMillis();
  
    // Effect count is a single byte, so one read covers at most 127 entries; a negative value
    // would fail the array allocation.
    byte count = Renderer.DataReader.readByte(data);
    statusValues = new long[count];
    effectIds = new short[count];
    effectNames = new String[count];
    effectEndTimes = new long[count];
    effectTypes = new byte[count];
    for (int i = 0; i < count; i++)
    {
      effectIds[i] = Renderer.DataReader.readShort(data);
      effectTypes[i] = Renderer.DataReader.readByte(data);
      effectNames[i] = Renderer.DataReader.readString(data);
      statusValues[i] = Renderer.DataReader.readLong(data);
      // A value of -1 marks an effect with no running timer, so no end time follows in the data
      // and effectEndTimes keeps 0.
      if (statusValues[i] != -1L) {
        // The server sends the remaining duration; adding the current time turns it into an
        // absolute end time, e.g. 60000 ms remaining read at 1000000 gives 1060000.
        effectEndTimes[i] = (Renderer.DataReader.readLong(data) + now);
      }
    }
    count = Renderer.DataReader.readByte(data);
    effectHasGroup = new boolean[count];
    groupLabels = new String[count];
    // Group flags map by position onto these three titles, so a group count above three would
    // index past the array when a flag beyond the third is set.
    String[] titles = new String[] { TextTable.getText(245, "di_新手保护", (String[][]) null), TextTable.getText(1816, "di_标题王者之师", (String[][]) null), TextTable.getText(1807, "di_标题师徒加成", (String[][]) null) };
    for (int i = 0; i < count; i++)
    {
      effectHasGroup[i] = Renderer.DataReader.readBoolean(data);
      groupLabels[i] = Renderer.DataReader.readString(data);
    }
    // First pass counts the set flags so the compacted arrays can be sized exactly before they are
    // filled.
    int groupCount = 0;
    for (int i = 0; i < effectHasGroup.length; i++) {
      if (effectHasGroup[i]) {
        groupCount++;
      }
    }
    groupNames = new String[groupCount];
    groupTitles = new String[groupCount];
    int groupIndex = 0;
    // Second pass keeps only the flagged groups, preserving their order, e.g. flags
    // {true,false,true} give names from entries 0 and 2 with the first and third titles.
    for (int i = 0; i < effectHasGroup.length; i++) {
      if (effectHasGroup[i])
      {
        groupNames[groupIndex] = groupLabels[i];
        groupTitles[groupIndex] = titles[i];
        groupIndex++;
      }
    }
  }
  
  static void initGarrisonList()
  {
    int titleHeight = Renderer.ImageDrawer.getHeight(2468, 0);
    if (CityMap.garrisons != null)
    {
      rowHeight = Renderer.Graphics.getFontHeight() * 3;
      if (rowHeight < 60) {
        rowHeight = 60;
      }
      // The list starts below two title images, a 20 pixel gap and one line of text plus 10, and
      // its height shrinks by the same amount plus 15 more, so the list stays inside the panel.
      short[] bounds = { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] +  titleHeight * 2 + 20 + (Renderer.Graphics.getFontHeight() + 10)), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 25 - titleHeight * 2 - (Renderer.Graphics.getFontHeight() + 10)) };
      
      ItemList.create("garrisonlist");
      ItemList.setBounds("garrisonlist", bounds);
      for (int row = 0; row < CityMap.garrisons.length; row++) {
        ItemList.addRow("garrisonlist", rowHeight);
      }
      ItemList.setSelected("garrisonlist", 0);
      selectedRow = 0;
      garriTab = 0;
    }
  }
  
  public static  void flushEquiementList()
  {
    ItemList.clear(equipListKey);
  
    equiementsA = null;
    equiementsB = null;
    equiementsC = null;
    if (4 == equiementType)
    {
      equiementsB = DataLoader.getItemIds(4);
      if (equiementsB != null) {
        // The row count is fetched again from DataLoader rather than from equiementsB, so the two
        // must return the same length.
        for (int row = 0; row < DataLoader.getItemIds(4).length; row++) {
          ItemList.addRow(equipListKey, 60);
        }
      }
    }
    else
    {
      equiementsA = EntryTable.getEntries(1, equiementType);
      equiementsC = EntryTable.getEntries(2, equiementType);
      if (equiementsA != null) {
        // Rows cover both entry tables, the first followed by the second; equiementsC is used
        // without a null check when equiementsA is present.
        for (int row = 0; row < equiementsA.length + equiementsC.length; row++) {
          ItemList.addRow(equipListKey, 60);
        }
      }
    }
    // A stored index past the last row is clamped to the last row, e.g. 3 plus 2 entries with
    // index 7 selects row 4.
    if (equiementIndex > EntryTable.getEntries(1, equiementType).length + EntryTable.getEntries(2, equiementType).length - 1) {
      ItemList.setSelected(equipListKey, EntryTable.getEntries(1, equiementType).length + EntryTable.getEntries(2, equiementType).length - 1);
    } else {
      ItemList.setSelected(equipListKey, equiementIndex);
    }
    cursorState = 0;
  }
  
  public static void flushTreasureList()
  {
    ItemList.clear("treasureList");
    treasureIds=null;
    // Category 5 reads its own item set, category 0 shows all items, and any other category n
    // reads the set for n-1.
    if (selectedIndex2 == 5) {
				treasureIds = DataLoader.getItemIds(5);
			     if (treasureIds != null) {
			        for (int row = 0; row < DataLoader.getItemIds(5).length; row++) {
			          ItemList.addRow("treasureList", 60);
			        }
			      }
			} else if(selectedIndex2==0){
				treasureIds = DataLoader.getAllItemIds();
				 if (treasureIds != null) {
				    for (int row = 0; row < treasureIds.length; row++) {
				          ItemList.addRow("treasureList", 60);
				        }
				      }				
			}
			else {
				treasureIds = DataLoader.getItemIds(selectedIndex2-1);
				      if (treasureIds != null) {
				        for (int row = 0; row < DataLoader.getItemIds(selectedIndex2-1).length; row++) {
				          ItemList.addRow("treasureList", 60);
				        }
				      }
				}
    
    // keepSelection is consumed once: it skips the reset to row 0 after an item use, then clears
    // itself.
    if (!keepSelection) {
      ItemList.setSelected("treasureList", 0);
    } else {
      keepSelection = false;
    }
    if(selectedIndex2==0){
    	// The selection is clamped to the last available row so a shrunk list never points past
    	// its end.
    	if (treasureIndex > treasureIds.length - 1)
	    {
	      ItemList.setSelected("treasureList", treasureIds.length - 1);
	    }
	    else
	    {
	      ItemList.setSelected("treasureList", treasureIndex);
	    }
    }else{
    	if (treasureIndex > DataLoader.getItemIds(selectedIndex2-1).length - 1)
	    {
	      ItemList.setSelected("treasureList", DataLoader.getItemIds(selectedIndex2-1).length - 1);
	    }
	    else
	    {
	      ItemList.setSelected("treasureList", treasureIndex);
	    }
    }

    if (getTabIndex() != 0)
    {
      if (getTabIndex() == 1) {
        pageIndex = 0; 
      }else{
    	  pageIndex=0;
      }
    }
  }
  
  static void initRoleStatusList()
  {
    // The previous selection is read before the list is recreated so it can be restored after rows
    // are rebuilt.
    int oldSelection = ItemList.getSelected("roleStatusList");
    ItemList.create("roleStatusList");
    ItemList.setBounds("roleStatusList", new short[] { anchorPos[0], anchorPos[1], (short)(anchorPos[2] - 10), anchorPos[3] });
    if (statusValues != null)
    {
      activeEffectCount = 0;
      // Total rows equal the effect count plus one per flagged group.
      int rowCount = statusValues.length;
      if (effectHasGroup != null)
      {
        for (int i = 0; i < effectHasGroup.length; i++) {
          if (effectHasGroup[i]) {
            rowCount++;
          }
        }
      }
      else {
        rowCount = statusValues.length;
      }
      roleStateMax = rowCount;
      // Group rows come first, effect rows follow.
      for (int row = 0; row < rowCount; row++)
      {
        int height = Renderer.Graphics.getFontHeight();
        int effectIndex;
        // Rows before rowCount minus the effect count are group rows; the rest map to effects in
        // order, e.g. 2 groups and 3 effects put effect 0 at row 2.
        if (row < rowCount - statusValues.length)
        {
          height += 12;
        }
        else
        {
          effectIndex = row - (rowCount - statusValues.length);
          // Effects with time left get room for an extra line plus 18 pixels and are counted as
          // active; expired ones use the short height.
          if (getEffectRemainTime(effectIds[effectIndex]) > 0L)
          {
            height += fontHeight + 18;
  
            activeEffectCount += 1;
          }
          else {
            height += 12;
          }
        }
        ItemList.addRow("roleStatusList", height);
      }
      if (oldSelection >= 0) {
        ItemList.setSelected("roleStatusList", oldSelection);
      }
    }
  }
  
  public static long getEffectRemainTime(long effectId)
	{
	 int i = 0;
	 while(i < effectIds.length)
	 {
	  // Entries without a timer (-1) are skipped, so only the first matching timed entry is used.
	  if(effectId != effectIds[i] || statusValues[i] == -1L)
	  {
	   i++;
	  }else
	  {
	   long remain = effectEndTimes[i] - Clock.currentTimeMillis();
	   // An expired effect is marked as untimed here, its end time cleared and effectExpired set,
	   // and 0 is returned rather than a negative time.
	   if(remain < 0L)
	   {
	    statusValues[i] = -1L;
	    effectEndTimes[i] = 0L;
	    effectExpired = true;
	    remain = 0L;
	   }
	   return remain;
	  }
	 }
	 // Unknown or untimed effects report 0, the same as expired ones.
	 return 0L;
	}

   public static int getHDState()
    {
        return hdState;
    }

	static int updateThingDetail()
  {
    int result = 0;
    boolean confirmed = false;
  
    int dialogState = DrawUtil.getDialogState();
    if (dialogState == 0)
    {
      if(!hasThirdTab){
   		InfoPanelCache.handleInput(infoPanelLook, 3);
      }else if(hasSecondTab&&defaultListVisible){
        // The button moves to the middle tab either when input handling returns 2 or when the
        // panel is scrolled to its limit while state 4 is active.
        if (InfoPanelCache.handleInput(infoPanelLook, citySayState == 4 ? 3:2 )==2||InfoPanelCache.getState(infoPanelLook)[3] >= InfoPanelCache.getState(infoPanelLook)[7] && citySayState == 4)
        {
          citySayState = 1;
        }
        // Key 1 while on that tab hands focus back to the panel scrolling state 4, and the keys
        // are cleared so the same press is not handled again below.
        if (citySayState == 1 && (Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyHeld(1)))
        {
          citySayState = 4;
          Renderer.InputState.clearKeys();
        } 
      }else{
        if (InfoPanelCache.handleInput(infoPanelLook, citySayState == 4 ? 3:2 )==2||InfoPanelCache.getState(infoPanelLook)[3] >= InfoPanelCache.getState(infoPanelLook)[7] && citySayState == 4)
        {
          citySayState = 2;
        }
        if (citySayState == 2&&(Renderer.InputState.isKeyPressed(1) || Renderer.InputState.isKeyHeld(1)))
        {
          citySayState = 4;
          Renderer.InputState.clearKeys();
        } 
      }
	    // Touching a button or pressing its shortcut key selects that tab; the press animation
	    // starts here and the action runs when the dialog reports state 2.
	    if(Renderer.InputState.isPointerIn(1, cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]))
	    {
	      citySayState = 0;
	      DrawUtil.startPress(cityButtonRect[0], cityButtonRect[1], cityButtonRect[2], cityButtonRect[3]);
	    }
	    else if (Renderer.InputState.isKeyPressed(262144))
	    {
	      citySayState = 0;
	      DrawUtil.startKeyPress();
	    }
	    
	    if(hasThirdTab){
	    	 if (Renderer.InputState.isPointerIn(1, garrisonButtonRect[0], garrisonButtonRect[1], garrisonButtonRect[2], garrisonButtonRect[3]))
	 	    {
	 	      citySayState = 2;
	 	      DrawUtil.startPress(garrisonButtonRect[0], garrisonButtonRect[1], garrisonButtonRect[2], garrisonButtonRect[3]);
	 	    }
	    }
	    
	    if(hasSecondTab&&defaultListVisible){
	    
	    if (Renderer.InputState.isPointerIn(1, treasureButtonRect[0], treasureButtonRect[1], treasureButtonRect[2], treasureButtonRect[3]))
	    {
	      citySayState = 1;
	      DrawUtil.startPress(treasureButtonRect[0], treasureButtonRect[1], treasureButtonRect[2], treasureButtonRect[3]);
	    }
	    else if (Renderer.InputState.isKeyPressed(131072))
	    {
	      citySayState = 1;
	      DrawUtil.startKeyPress();
	    }
	    }
	   
	    // Key 1 cycles the tabs one way and key 2 the other; with only two tabs only states 0 and
	    // 2 alternate.
	    if (Renderer.InputState.isKeyPressed(1))
	    {
	    	if(hasSecondTab&&defaultListVisible){
	            if (citySayState == 1)
	    	    {
	    	      citySayState = 0;
	    	      }
	    	    else if (citySayState == 0)
	    	    {
	    	      citySayState = 2;
	    	      }
	    	    else if (citySayState == 2)
	    	    {
	    	      citySayState = 1;
	    	    }
	       }else{
	    	    if (citySayState == 2)
	    	    {
	    	      citySayState = 0;
	    	      }
	    	    else if (citySayState == 0)
	    	    {
	    	      citySayState =2;
	    	      }
	       }
	    
	      Renderer.InputState.clearKeys();
	    }
	    if (Renderer.InputState.isKeyPressed(2))
	    {
	    	if(hasSecondTab&&defaultListVisible){
	            if (citySayState == 1)
	    	    {
	    	      citySayState = 2;
	    	      }
	    	    else if (citySayState == 2)
	    	    {
	    	      citySayState = 0;
	    	      }
	       }else{
		    	    if (citySayState == 2)
		    	    {
		    	      citySayState =0;
		    	      }
	       }
	    
	      Renderer.InputState.clearKeys();
	    }
    
      // Key 65536 confirms the current tab in the same frame.
      if (Renderer.InputState.isKeyPressed(65536))
      {
        confirmed = true;
        Renderer.InputState.clearKeys();
      }
    }
    // The action runs either on a direct confirm or once the press animation has finished.
    if ((confirmed) || (dialogState == 2))
    {
    	if(hasSecondTab&&defaultListVisible){
    		if(citySayState==0){
        		// With autoSelect set the list came from the full item set, so indices are read
        		// through getAllItemIds and the "treasure" list rather than treasureIds.
        		if(autoSelect){
         			return result;
         		}else{
         			treasureStep=0;	
         		}
         	}else if(citySayState==1){
         		if(autoSelect){
         		// item 31 opens the rename dialog instead of being used
         		if(DataLoader.getAllItemIds()[ItemList.getSelected("treasure")]==31){
             		treasureStep=11;
             		initRoleChangeName();
         		}else{
         			setUseItemStatus(0);
	     			reqUseItem(DataLoader.getAllItemIds()[ItemList.getSelected("treasure")], (short)1);
         			if(treasureListCount==1){
         				DrawUtil.showNotice(TextTable.getText(1847,"di_提示使用道具", (String[][]) null));	
         			}else{
         				DrawUtil.showNotice(TextTable.getText(1848,"di_提示开启宝箱", (String[][]) null));	
         			}
	             		// The selection is kept so the refreshed list stays on the same row after
	             		// the item is used.
	             		keepSelection = true;
         		}
         		}else{
	         		if (treasureIds[ItemList.getSelected("treasureList")]==31)
		      			{
		      				treasureStep = 11;
		      				initRoleChangeName();
		    			}
	         		else{
	    			setUseItemStatus(0);
	    			reqUseItem(treasureIds[ItemList.getSelected("treasureList")], (short)1);
	    				if(treasureListCount==1){
	    					DrawUtil.showNotice(TextTable.getText(1847,"di_提示使用道具", (String[][]) null));	
	    				}else{
	    					DrawUtil.showNotice(TextTable.getText(1848,"di_提示开启宝箱", (String[][]) null));	
	    				}
	    		keepSelection = true;
	    			}
         		}
         	}else if(citySayState==2){
         		if(hasThirdTab){
         			int selected = ItemList.getSelected("treasure");
         			short thingId=0;
         			short thingCount=0;
         			  if (autoSelect==true)
       	    		    {
       	    		      selected = ItemList.getSelected("treasure");
       	    		      thingId = DataLoader.getAllItemIds()[selected];
       	    		      thingCount = DataLoader.getAllItemCounts()[selected];
       	    		    }
         			 else{
       	    		      selected = ItemList.getSelected("treasureList");
       	    		      thingId = treasureIds[selected];
       	    		      // Counts come from the same category set the ids were read from, so ids
       	    		      // and counts share one index.
       	    		      if(selectedIndex2==0){
       	    		    	  thingCount=DataLoader.getAllItemCounts()[selected];
       	    		      }else{
       	    		    	  thingCount=DataLoader.getItemCounts(selectedIndex2-1)[selected];
       	    		      }
       	    		    }
       	    		      
       	    		      treasureStep = 4;
       	    		      
       	    		      initThingDrop(0, thingId, thingCount,-1L);
         		}else{
	    			DrawUtil.showMessage(TextTable.getText(68,"di_提示未开放", (String[][]) null));
	    		}
         	}
    	}else{
    	    if (citySayState == 0)
    	    {
    	    	if(autoSelect){
    	    		defaultListVisible=true;
        			return result;
        		}else{
        			defaultListVisible=true;
        			treasureStep=0;	
        		}
    	      }else if(citySayState==2){
		    		if(hasThirdTab){
       			int selected = ItemList.getSelected("treasure");
       			short thingId=0;
       			short thingCount=0;
       			if (autoSelect==true)
     	    		    {
     	    		      selected = ItemList.getSelected("treasure");
     	    		      thingId = DataLoader.getAllItemIds()[selected];
     	    		      thingCount = DataLoader.getAllItemCounts()[selected];
     	    		    }
       			 else{
     	    		      selected = ItemList.getSelected("treasureList");
     	    		      thingId = treasureIds[selected];
     	    		      if(selectedIndex2==0){
     	    		    	  thingCount=DataLoader.getAllItemCounts()[selected];
     	    		      }else if(selectedIndex2==5)
     	    		      {
     	    		    	// Here category 5 reads counts from set 5, matching how
     	    		    	// flushTreasureList reads its ids for that category.
     	    		    	thingCount=DataLoader.getItemCounts(5)[selected];
     	    		      }
     	    		      else
     	    		      {
     	    		    	  thingCount=DataLoader.getItemCounts(selectedIndex2-1)[selected];
     	    		      }
     	    		    }
     	    		      
     	    		      treasureStep = 4;
     	    		      initThingDrop(0, thingId, thingCount,-1L);
		    		}else{
		    			DrawUtil.showMessage(TextTable.getText(1849,"di_提示丢弃", (String[][]) null));
		    		}
    	      }
    	}
    }
    // Returns -1 after handling a frame; 0 is returned only when the first tab is confirmed with
    // autoSelect set.
    return -1;
  }

static void drawThingDetail()
  {
    int scrollBaseX = DrawUtil.dialogX + 5;
    drawDialog((short)2545);
    int textX = DrawUtil.dialogX  + 5;
    int textY = DrawUtil.dialogY + 10 + Renderer.ImageDrawer.getHeight(2545, 0) + ( DrawUtil.dialogHeight / 4 + DrawUtil.iconHeight(9)) / 2;
    DrawUtil.drawFrame(5, textX, textY, Renderer.ScreenInfo.getWidth() - 10 - DrawUtil.dialogX  * 2, DrawUtil.dialogHeight * 3 / 4 - DrawUtil.iconHeight(9) - lineHeight - 5 - 4);
    DrawUtil.drawButton(cityButtonRect[0], cityButtonRect[1], 8, cityButtonRect[2], 2547, citySayState == 0);
    if(hasThirdTab){
    	 DrawUtil.drawButton(garrisonButtonRect[0], garrisonButtonRect[1], 8, garrisonButtonRect[2], 2865, citySayState == 2);
    }
    if(hasSecondTab&&defaultListVisible){
    	  DrawUtil.drawButton(treasureButtonRect[0], treasureButtonRect[1], 8, treasureButtonRect[2], (treasureListCount == 1 ?2899:2566), citySayState == 1);
    }
  
    short scrollOffset = InfoPanelCache.getState(infoPanelLook)[5];
    DrawUtil.drawTextWithShadow(infoTitle, textX + 5, textY + 5 - scrollOffset, textX + 5, textY + 5, Renderer.ScreenInfo.getWidth() - 10 - DrawUtil.dialogX * 2 - 10, Renderer.ScreenInfo.getHeight() / 2 - 15, PanelLayout.colors[0], 0);
    InfoPanelCache.drawScrollBar(infoPanelLook, Renderer.ScreenInfo.getWidth() + scrollBaseX - 10 - DrawUtil.dialogX  * 2 - 8 + 3, textY + 3, Renderer.ScreenInfo.getHeight() / 2 - 4);
  }
	 
	public static void init( )
	{
		// Existing state is torn down first so the main menu starts from a fresh setup.
		destroy();
		initMainMenu();
		menuState = 0;
		PanelLayout.setBakEnabled(false);
	}

	public static void initCityDetail()
	  {
	    cityDetailFlag = false;
	    DispatchHandler.detailTimer = 100;
	    DispatchHandler.panelTimer = 100;
	    int cityTotal = CityData.getCityIds().length;
	    
	    int ownCount = 0;
	    // First pass counts owned cities so cityEntries can be sized exactly; with none, the info
	    // text panel is shown instead of the list.
	    for (int i = 0; i < cityTotal; i++) {
	      if (CityData.isOwnCity(CityData.getCityKeys()
	        [i])) {
	        ownCount++;
	      }
	    }
	    if (ownCount == 0)
	    {
	      panelState = 7;
	      initCitySay();
	    }
	    else
	    {
	    	cityEntries = new long[ownCount];
	    	int entryIndex = 0; for (int i = 0; i < cityTotal; i++) {
	        if (CityData.isOwnCity(CityData.getCityKeys()
	          [i])) {
	          cityEntries[(entryIndex++)] = CityData.getCityIds()[i];
	        }
	      }
	      panelState = 6;
	      cityIndex = 0;
	      initCityPanel();
	    }
	  }
	  
	  public static void initCityPanel()
	  {
	    cityPanelDirty = false;
	    cityColumnCount = 10;
	    // Page count rounds up, e.g. 23 cities at 10 per page give 3 pages.
	    if (CityData.getCities().length % cityColumnCount == 0) {
	      cityCount = (CityData.getCities().length / cityColumnCount);
	    } else {
	      cityCount = (CityData.getCities().length / cityColumnCount + 1);
	    }
	    // Rows on the first page are capped at the city count, so 4 cities give 4 rows.
	    if (cityColumnCount > CityData.getCities().length) {
	      cityColumnCount = CityData.getCities().length;
	    }
	    cityCount2 = CityData.getCities().length;
	    
	    int buttonWidth = DrawUtil.iconWidth(40);
	    int buttonHeight = DrawUtil.iconHeight(40);
	    // Gap spreads four button widths across the panel width with three equal spaces between
	    // them.
	    int gap = (PanelLayout.panelRect[2] - 4 * buttonWidth) / 3;
	    cityListRect = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - buttonWidth, PanelLayout.bottomY, buttonWidth, buttonHeight };
	    cityNameRect = new short[] { PanelLayout.panelRect[0],(short)PanelLayout.bottomY, (short)buttonWidth, (short)buttonHeight };
	    cityLevelRect = new short[] { (short)(PanelLayout.panelRect[0] + 2 * buttonWidth + 2 * gap), (short)PanelLayout.bottomY, (short)buttonWidth, (short)buttonHeight };
	    cityBackRect = new short[] { (short)(PanelLayout.panelRect[0] + (buttonWidth + gap) + (buttonWidth - PanelLayout.indicatorWidth()) / 2), (short)(PanelLayout.bottomY + (buttonHeight - PanelLayout.indicatorHeight()) / 2), (short)buttonWidth, (short)buttonHeight };
	    ItemList.create("citylist");
	    rowHeight = Renderer.Graphics.getFontHeight() * 3;
	    if (rowHeight < 60) {
	      rowHeight = 60;
	    }
	    if (ItemList.setBounds("citylist", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) }) == 0) {
	      for (int row = 0; row < cityColumnCount; row++) {
	        ItemList.addRow("citylist", rowHeight);
	      }
	    }
	    ItemList.setSelected("citylist", 0);
	    cityPageIndex = 0;
	    selectedRow = 0;
	    Renderer.InputState.resetGroup("compage");
	  }
	  
	  public static void initCitySay()
	  {
	    InfoPanelCache.create(citySayKey);
	    
	    int buttonWidth = DrawUtil.iconWidth(40);
	    int buttonHeight = DrawUtil.iconHeight(40);
	    cityButtonRect = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - buttonWidth, PanelLayout.bottomY, buttonWidth, buttonHeight };
	    citySayState = 0;
	    short[] bounds = { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) };
	    InfoPanelCache.setBounds(citySayKey, bounds);
	    // Content height is measured at the panel width so the scroll range matches the wrapped
	    // text.
	    int textHeight = DrawUtil.measureTextHeight(citySayText, bounds[2]);
	    InfoPanelCache.setContentSize(citySayKey, bounds[2], textHeight);
	  }

	/**
	 * These statics are set during class initialisation, so font and icon sizes are read once when
	 * the class loads.
	 */
	static int lineHeight = DrawUtil.iconHeight(8);

	static int fontHeight = Renderer.Graphics.getFontHeight();

    static int fiefState = 0;

	static int selectedRow = 0;

	static String citySayText = TextTable.getText(1828, "di_说明城池说明", (String[][]) null);

	static String citySayKey = "Infopanel_CitySay";

	static boolean autoSelect = false;
  
	static boolean keepSelection = false;
  
	static String infoPanelLook = "infopanel_look";

	/**
	 * * 武将装备列表标签
	 */
	static String equipListKey = "equiementLabeList";

	static boolean effectExpired = false;
}

package valneRen.game;
import valneRen.data.Role;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;

public class RoleManager {
	static int roleStateMax;
	static int subState;
	static int currentTab;
	static boolean needRefresh;
	static int cityPageIndex;
	static int rowHeight;
	static long[] mineIds;
	static byte panelState;
	static final byte PANEL_FLOW = 2;
	static boolean busy;
	static int activeEffectCount;
	static byte popupState;
	static boolean refreshTabState;
	static int rowHeight2;
	static long[] statusValues;
	static short[] effectIds;
	static String[] effectNames;
	static String[] groupTitles;
	static short[] baseIcon;
	static short[] headerRect2;
	static short[] anchorPos;
	static short[] bodyRect;
	/**
	 * cellPadding scales 5 pixels per 240 of screen width, for example 10 on a 480-wide screen.
	 */
	static int cellPadding = RoleManager.screenWidth * 5 / 240;
	static int lineHeight = TipPanel.getLineHeight(8);
	static int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
	static int selectedRow = 0;
	static String[] popupKeys = {"popup_pro", "popup_in", "popup_return", "resouup_Garrison", "resouup_giveup", "resouup_back",
			"city_manager", "Garrison_expel", "Garrison_send", "expel_look"};

	public static void drawInfoResoPanel() {
		GameDialogs.showMessageShort((short) 8327);
		// A null mineIds means the mine list has not arrived yet. busy shows the "requesting" text
		// instead of rows and sets needRefresh.
		if (mineIds == null) {
			busy = true;
		} else {
			busy = false;
		}
		needRefresh = busy;
		final int fontWidth = TipPanel.charWidth(5);
		// occupied is the left edge of a right-aligned block six character widths wide: count,
		// separator, maximum and closing glyph each sit one or two widths apart.
		final int occupied = GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - 5 - fontWidth * 6;
		int resourceHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(2474, 0);
		// The text is vertically centred against the resource icon: the y offset is half the
		// difference between icon height and text height.
		final int resourceY = GameDialogs.panelRect[4] + 5 + (resourceHeight
				- TipPanel.getHeightOf(5)) / 2;

		scriptAPI.Renderer.ImageDrawer.drawImage(2474, GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + 5, 0);
		TipPanel.drawFrameItem(14, 5, occupied, resourceY);
		TipPanel.drawNumberRow(5, Role.getMineNum(), -1, occupied + fontWidth,
				resourceY, true);
		TipPanel.drawFrameItem(11, 5, occupied + 2 * fontWidth, resourceY);
		TipPanel.drawNumberRow(5, Role.getMineMax(), -1, occupied + 3 * fontWidth,
				resourceY, true);
		TipPanel.drawFrameItem(15, 5, occupied + 4 * fontWidth, resourceY);
		TipPanel.drawSlot(resoPanelBounds[0], resoPanelBounds[1], 40, resoPanelBounds[2],
				2547, resoPanelReady == 1);

		final int bulbY;
		int drawWidth;

		bulbY = GameDialogs.panelRect[4] + 5 + resourceHeight + 5;
		drawWidth = GameDialogs.panelRect[2] - 10;
		int drawHeight;
		drawHeight = GameDialogs.panelRect[5] - 10 - resourceHeight - 5;

		final int bulbX;
		// An empty list or a pending request draws one framed message and returns before the list
		// code, so the list metrics are never read in that case.
		if (ItemList.getItemCount("resourcelist") <= 0 || busy) {
			bulbX = GameDialogs.panelRect[0] + 5;
			TipPanel.drawFramed(5, bulbX, bulbY, drawWidth, drawHeight);
			TipPanel.drawOutlinedText(
					busy ? valneRen.data.TextTable.getText(219, "di_请求中", (String[][]) null)
							: valneRen.data.TextTable.getText(1856, "di_提示未占领资源点", (String[][]) null),
					bulbX, GameDialogs.panelRect[4] + 15 + resourceHeight, 0xcccccc, 0, 0);
			return;
		}
		{
			final short[] s = ItemList.getListMetrics("resourcelist");
			int x = s[0];
			int y = s[1];
			int w = s[2];
			int h = s[3];

			int ih = rowHeight;
			// the list leaves 20 extra pixels when it draws no scroll bar
			int sw = w + (!ItemList.drawList("resourcelist", x + w, y + 5, h - 10) ? 20
					: 0);
			// The clip is saved and restored so the rows cannot paint outside the list area and
			// later drawing keeps the caller's clip.
			int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
			scriptAPI.Renderer.Graphics.setClip(x, y, sw, h);

			for (int i = 0; i < ItemList.getItemCount("resourcelist"); i++) {
				// currentY is the row top relative to the scrolled viewport, for example item y
				// 120 with scroll 80 gives 40.
				final int currentY = ItemList.itemY("resourcelist", i) - s[4];
				if (currentY >= s[3]) {
					continue;
				}
				// A row is drawn only if its bottom (its y plus the average row height from total
				// content height over item count, minus a 3-pixel gap) is below the scroll offset
				// s[4]. The earlier check already dropped rows that start below the viewport
				// height s[3].
				if (ItemList.itemY("resourcelist", i)
						+ (s[5]) / ItemList.getItemCount("resourcelist") - 3 > s[4]) {
					TipPanel.drawFramed(5, x, y + ItemList.itemY("resourcelist", i) - s[4],
							sw, ih);
					if (selectedRow == i && resoPanelReady == 0) {
						TipPanel.drawFramed(3, x - 2,
								y - 3 + ItemList.itemY("resourcelist", i) - s[4], sw + 4, ih + 6);
					}
					drawResourceDetial(i, x + 5, y + ItemList.itemY("resourcelist", i) - s[4], sw - 10,
							ih);
				}
			}
			scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
	}

	public static void drawMainMenu() {
		int x, y, w, h;
		GameDialogs.drawBakImage();
		TipPanel.drawFramed(1, baseIcon[0],
				baseIcon[1],
				baseIcon[2],
				baseIcon[3]);
		h = anchorPos[1] - baseIcon[1] - 10;
		TipPanel.drawFramed(6, headerRect2[0],
				baseIcon[1] + 8,
				headerRect2[2], h);
		TipPanel.drawFramed(6, headerRect2[0],
				headerRect2[1] + headerRect2[3] - 3,
				headerRect2[2], lineHeight + 9);

		GameDialogs.onInit();
		valneRen.game.comUI.TabControl.draw("role");
		int helpX;
		int helpY;
		helpX = headerRect2[0] + 2;
		helpY = baseIcon[1] + 10;
		final String playerName = Role.getName();
		final String playerLevel = "" + Role.getLevel();
		if (currentTab == 0) {
			drawTabInfo();
		} else if (currentTab == 1) {
			drawTabTrends();
		} else if (currentTab == 2) {
			drawTabState();
		} else if (currentTab == 3) {
			drawTabTreasure();
		} else if (currentTab == 4) {
			drawPanel();
		}
		// Tabs 3 and 4 show the same bag usage line: item count plus pack entries over capacity.
		if (currentTab == 3) {
			TipPanel.drawOutlinedText(
					valneRen.data.TextTable.getText(1777, "di_标题背包上限", (String[][]) null)
					+ ": "
					+ (valneRen.data.DataLoader.getItems().length + valneRen.data.PackData.entryCount()) + "/"
					+ valneRen.data.DataLoader.getCapacity(),
					helpX, helpY, 0x7EF8C3, 0, 0);
		} else if (currentTab == 4) {
			TipPanel.drawOutlinedText(
					valneRen.data.TextTable.getText(1777, "di_标题背包上限", (String[][]) null)
					+ ": "
					+ (valneRen.data.DataLoader.getItems().length + valneRen.data.PackData.entryCount()) + "/"
					+ valneRen.data.DataLoader.getCapacity(),
					helpX, helpY, 0x7EF8C3, 0, 0);
		} else if (currentTab == 2) {
			TipPanel.drawOutlinedText(
					valneRen.data.TextTable.getText(1778, "di_标题君主状态", (String[][]) null)
					+ ": " + activeEffectCount + "/"
					+ roleStateMax, helpX, helpY, 0x7EF8C3, 0, 0);

		} else {

			int bestNumber = 0;
			// bestNumber stays 0 until reward ids are loaded, which picks the first colour.
			if (Achievement.rewardIds != null) {
				bestNumber = (int) Achievement.getRewardStateById(Achievement.bestRewardId);
			}

			TipPanel.drawText(playerName, helpX, helpY, 0, 0x7EF8C3);
			String noTitle = valneRen.data.TextTable.getText(2043, "di_标题无",
					(String[][]) null);
			String titleText = Achievement.rewardNames != null
					&& (!Achievement.bestRewardName.equals(noTitle)) && (!Achievement.bestRewardName
							.equals("")) ? "<" + Achievement.bestRewardName + ">"
									: "";
			helpX = headerRect2[0] + 2 + scriptAPI.Renderer.Graphics.getStringWidth(playerName);
			// The title colour index is the best reward state minus one, clamped at zero, so state
			// 0 and state 1 share the first palette colour.
			TipPanel.drawText(titleText, helpX, helpY, 0,
					Achievement.colorPalette[(bestNumber <= 0 ? 0 : bestNumber - 1)]);
			String nameKeyword = "(" + playerLevel + valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null) + ")";

			helpX = headerRect2[0] + 2;
			// The level suffix is placed after the name plus the same optional title text, so the
			// title condition here must stay identical to titleText above.
			TipPanel.drawText(nameKeyword,
					(helpX + scriptAPI.Renderer.Graphics.getStringWidth(
							playerName
							+ (Achievement.rewardNames != null
							&& (!Achievement.bestRewardName.equals(noTitle)) && (!Achievement.bestRewardName
							.equals("")) ? "<" + Achievement.bestRewardName + ">" : ""))),
					helpY, 0, 0x7EF8C3);
		}

		x = bodyRect[0];
		y = bodyRect[1];
		w = 8;
		// The slot height matches the column width reserved in drawTabInfo, which is cellPadding *
		// 2 + 40.
		h = cellPadding * 2 + 40;
		TipPanel.drawSlot(x, y, w, h, 2547,
				subState == 1);
	}

	public static void drawResource() {
		// Panel states 2 and 5 both draw the expedition flow, 3 draws the tip screen, and any
		// other value draws nothing.
		if (panelState == 2) {
			ExpeditionPanel.drawFlow();
		} else if (panelState == 3) {
			TipPanel.drawScreen();
		} else if (panelState == 5) {
			ExpeditionPanel.drawFlow();
		}
	}

	static int resourceAmount;

	public static void drawResourceDetial(int i, int x, int y, int w, int h) {
		boolean ic = false;

		if (cityPageIndex == 0) {
			// The highlight applies only on city page 0, and only to the row at cityListIndex.
			if (cityListIndex == i) {
				ic = true;
			}
		}
		// armyCount is a position in ArmyData looked up from the mine id, not a count. Every later
		// ArmyData call uses it as an index.
		int armyCount = valneRen.data.ArmyData.indexOfId(mineIds[i]);
		int tm1 = 0;
		tm1 = valneRen.data.ArmyData.getAmount(armyCount);
		resourceAmount = tm1;
		short armyImageId = valneRen.data.ArmyData.getIconId(valneRen.data.ArmyData.getTypeId(armyCount));
		short imageId = TipPanel.pickGlyph(armyImageId, 0);

		int resourceHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(imageId, 0);
		int resourceWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(imageId, 0);
		int xm = 5;

		scriptAPI.Renderer.ImageDrawer.drawImage(imageId, x,
				y + (h - resourceHeight) / 2, 0);

		x += xm;// 偏移量
		String str1 = valneRen.data.TextTable.getText(613, "di_产量", (String[][]) null);
		String str2 = valneRen.data.TextTable.getText(1586, "di_级", (String[][]) null);
		String str3 = valneRen.data.TextTable.getText(1785, "di_标题时", (String[][]) null);
		String str4 = valneRen.data.TextTable.getText(1787, "di_标题储量", (String[][]) null)
				+ "：";
		TipPanel.drawText(valneRen.data.ArmyData.getName(armyCount) + str2
				+ valneRen.data.ArmyData.getLevelText(armyCount), x
				+ resourceWidth + cellPadding, y, 0,
						ic ? 0x7EF8C3 : GameDialogs.colors[2]);
		TipPanel.drawText(str1, x + resourceWidth + cellPadding,
				y + scriptAPI.Renderer.Graphics.getFontHeight(), 0,
				ic ? 0x339999 : GameDialogs.colors[2]);

		TipPanel.drawText(
				valneRen.data.ArmyData.getCount(armyCount) + "/" + str3,
				x + resourceWidth + cellPadding + scriptAPI.Renderer.Graphics.getStringWidth(str1),
				y + scriptAPI.Renderer.Graphics.getFontHeight(), 0,
				ic ? GameDialogs.colors[0] : GameDialogs.colors[2]);
		TipPanel.drawText(str4, x + resourceWidth + cellPadding,
				y + scriptAPI.Renderer.Graphics.getFontHeight() * 2, 0,
				ic ? 0x339999 : GameDialogs.colors[2]);
		TipPanel.drawText(
				"" + valneRen.data.ArmyData.getAmount(armyCount), x + resourceWidth
				+ cellPadding + scriptAPI.Renderer.Graphics.getStringWidth(str4),
				y + scriptAPI.Renderer.Graphics.getFontHeight() * 2, 0,
				ic ? GameDialogs.colors[0] : GameDialogs.colors[2]);
	}

	static int[] resoPanelBounds;
	static int resoPanelReady;
	static int cityListIndex;

	public static void drawRoleChangeName() {
		int type = 1;
		GeneralPanel.drawRenameDialog(type);
		// The tip screen is drawn after the rename dialog so it appears on top while open.
		if (TipPanel.openFlag) {
			TipPanel.drawScreen();
		}
	}
	public static void  drawState(){
		// popupState 1 and 111 both draw the study step, 112 draws the tip screen and 113 shows
		// the illustration for the selected state title.
		if (popupState == 0) {
			drawStatePop();
		}else if(popupState == 1){
			StudyPanel.drawStep();
		}else if(popupState == 111){
			StudyPanel.drawStep();
		} else if(popupState == 112){
			TipPanel.drawScreen();
		}else if(popupState == 113){
			// selectedStateIndex must be a valid index into groupTitles before popupState reaches
			// 113.
			if (groupTitles[selectedStateIndex].equals(valneRen.data.TextTable.getText(1807, "di_标题师徒加成", (String[][]) null)))
				CountryPage.showIllustration(null,(short) 231);
			else if(groupTitles[selectedStateIndex].equals(valneRen.data.TextTable.getText(245, "di_新手保护", (String[][]) null)))
				CountryPage.showIllustration(null,(short) 8911);
			else if(groupTitles[selectedStateIndex].equals(valneRen.data.TextTable.getText(1816, "di_标题王者之师",(String[][]) null)))
				CountryPage.showIllustration(null,(short) 281);
			else CountryPage.showIllustration(null,(short) 8313);
		}
	}
	  public static void drawStatePop(){
		  // The popup frame extends 10 pixels past the menu bounds on every side.
		  TipPanel.drawFramed(4, MenuGroup.getBounds("statepop")[0]-10, MenuGroup.getBounds("statepop")[1]-10,
		   MenuGroup.getBounds("statepop")[2]+20, MenuGroup.getBounds("statepop")[3]+20);
		  MenuGroup.drawMenu("statepop", true, false);
	  }
	  
	static int selectedStateIndex;
	  public static void drawTabInfo()
	  {
	    ItemList.drawList("info", anchorPos[0] + anchorPos[2] - 5, anchorPos[1], anchorPos[3]);
	    int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
	    scriptAPI.Renderer.Graphics.setClip(anchorPos[0], anchorPos[1] - 3, anchorPos[2], anchorPos[3]);
	    short x = anchorPos[0];
	    short y = anchorPos[1];
	    int w = anchorPos[2] - 10 - (cellPadding * 2 + 40);
	    // h is the average row height (total content height over item count) minus a 3-pixel gap.
	    // With no items this divides by zero.
	    int h = ItemList.getListMetrics("info")[5] / ItemList.getItemCount("info") - 3;
	    short currentY = ItemList.getListMetrics("info")[4];
	    int sel = ItemList.selectedMenuIndex("info");
	    
	    String markStr = "0/0";
	    String gongStr = "0/0";
	    	
		if (Achievement.progressData != null) {
	    	markStr = (int) Achievement.maxProgressB + "/" + (int) Achievement.maxProgressA;
		}
		if (Achievement.rewardNames != null) {
			gongStr = Achievement.rewardIds.length + "/" + (int) Achievement.totalRewards;
		}

	    // sName and sPara are paired by index and must have at least as many entries as the info
	    // list has items, or sName[i] and sPara[i] go out of range.
	    String[] sName = { valneRen.data.TextTable.getText(1920, "di_标题声望", (String[][]) null)+":", 
	     valneRen.data.TextTable.getText(1779, "di_标题成就", (String[][]) null)+":", valneRen.data.TextTable.getText(1780, "di_标题称号", (String[][]) null)+":",
	     valneRen.data.TextTable.getText(1919, "di_标题铜钱", (String[][]) null)+":", valneRen.data.TextTable.getText(1918, "di_标题粮食", (String[][]) null)+":",
	     valneRen.data.TextTable.getText(1781, "di_标题人口", (String[][]) null)+":", valneRen.data.TextTable.getText(1782, "di_标题产钱", (String[][]) null)+":",
	     valneRen.data.TextTable.getText(1783, "di_标题产粮", (String[][]) null)+":", valneRen.data.TextTable.getText(1784, "di_标题资源点", (String[][]) null)+":", 
	     valneRen.data.TextTable.getText(1984, "di_标题封地", (String[][]) null)+"", valneRen.data.TextTable.getText(148, "di_城池", (String[][]) null)+":"};
	    
	    String[] sPara = {  Role.getHonorPoint()+"", markStr, gongStr,
	    		
	    		Role.getCoin() + "", Role.getFood() + "", Role.getPopulation() + "/" + Role.getPopulationMax(), 

	    		Role.getCoinAdd() + "/" + valneRen.data.TextTable.getText(1785, "di_标题时", (String[][]) null), 
	    		
	    		Role.getFoodAdd() + "/" + valneRen.data.TextTable.getText(1785, "di_标题时", (String[][]) null), 
	    		
	    		Role.getMineNum() + "/" + Role.getMineMax(), valneRen.data.ScriptPageCache.getActiveIds().length + "/" + Role.getFiefNumMax(), 
	    		
	    		"" + valneRen.data.CityData.getCityList().length };

	    for (int i = 0; i < ItemList.getItemCount("info"); i++)
	    {
	      int realY = ItemList.itemY("info", i);
	      // A row is drawn only when some part of it lies between the scroll offset and the
	      // viewport bottom.
	      if (realY - currentY <= anchorPos[3] && realY - currentY + h > 0)
	      {
	    	
	        TipPanel.drawFramed(5, x, y + realY - currentY, w, h);
	        boolean ic = false;
	        if ((subState == 0) && (sel == i))
	        {
	          ic = true;
	        }
	        TipPanel.drawText(sName[i], x + 5, (h - fontHeight) / 2 + (y + realY - currentY), 0, 
	        		          ic ? 0xF9FF37 : 0x7EF8C3);
	        TipPanel.drawText(sPara[i], x + 5 + scriptAPI.Renderer.Graphics.getStringWidth(sName[i]), 
	          realY + y - currentY + (h - fontHeight) / 2, 0, ic ? 0xF9FF37 : 0x7EF8C3);
	      }
	    }
	    // The menu is enabled only when the selected info row is 0 to 2 or 6 and above, and focus
	    // is on the list (subState 0).
	    MenuGroup.drawMenu("info", ((sel >= 6) || (sel <= 2)) && (subState == 0), false);
	    scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	  }
	  
	  
	  public static void drawTabState() {
		  int x, y, w, h;
		  x = ItemList.getListMetrics("roleStatusList")[0];
		  y = ItemList.getListMetrics("roleStatusList")[1];
		  w = ItemList.getListMetrics("roleStatusList")[2];
		  h = ItemList.getListMetrics("roleStatusList")[3];
		  // A null statusValues means the status data is still being requested. An empty list then
		  // shows "requesting" instead of "list empty".
		  if (statusValues==null) {
			  refreshTabState=true;
		}else {
			refreshTabState=false;
		}
			
		  if (ItemList.getItemCount("roleStatusList") <= 0) {
				TipPanel.drawFramed(5, x, y, w, h);
				TipPanel.drawOutlinedText(refreshTabState?valneRen.data.TextTable.getText(219, "di_请求中", (String[][]) null):valneRen.data.TextTable.getText(5, "di_列表为空", (String[][]) null), x + 5, y + 10,
		    0x7EF8C3, 0, 0);
				return;
			}
	    
		  
	    ItemList.drawList("roleStatusList", x + w + 5, y, h);
	    rowHeight2 = (fontHeight + 6);
	    short currentY = ItemList.getListMetrics("roleStatusList")[4];
	    int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
	    scriptAPI.Renderer.Graphics.setClip(x, y - 3, w, h);

	    // rowHeight2 is reset on every pass because the timed-effect branch enlarges it for its
	    // own row only.
	    for (int i = 0; i < ItemList.getItemCount("roleStatusList"); i++) {
	      rowHeight2 = (fontHeight + 6);
	      int itemTop = ItemList.itemY("roleStatusList", i);
	      boolean ic = false;
	      if ((subState == 0) && (ItemList.selectedMenuIndex("roleStatusList") == i)) {
	        ic = true;
	      }
	      // A row is skipped when its bottom (two row heights below its top) is above the viewport
	      // or its top is below it. The two-line allowance keeps taller timed rows from being
	      // dropped while still partly visible.
	      if (rowHeight2 * 2 + itemTop - currentY <= 0 || itemTop - currentY > h) {
	        continue;
	      }

	      boolean selMark = false;
	      if (ItemList.selectedMenuIndex("roleStatusList") == i) {
	        if (subState == 0) {
	          selMark = true;
	        }
	      }
	      int realY = y + itemTop - currentY;
	      int rowSpan = rowHeight2;
	      // realY and rowSpan are clamped to the viewport but not used afterwards; drawing always
	      // uses the unclamped row top, and the clip set above trims any overflow.
	      if (realY < y) {
	        realY = y;
	      }
	      if (rowSpan + realY > y + h) {
	        int size = y + h - realY;
	      }
	      // rows before this index are plain titles, the rest are timed effects
	      int idx = roleStateMax - statusValues.length;

	      if (i < idx)
	      {

	        TipPanel.drawFramed(5, x, y + itemTop - currentY, w, 
	          rowHeight2 + 6);
	        TipPanel.drawText(
	          i + 1 + "、" + groupTitles[i], 
	          x + 5, 
	          (rowHeight2 + 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2 + (y + 
	          itemTop - currentY), 
	          0, 
	          ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	        if (selMark)
	        {
	          TipPanel.drawFramed(3, x - 2, y + itemTop 
	            - 3 - currentY, w + 4, rowHeight2 + 6 + 6);
	        }
	      }
	      else
	      {
	        // newIdx indexes effectIds and effectNames, so both arrays must hold at least
	        // statusValues.length entries, matching the timed rows after the first idx rows.
	        int newIdx = i - idx;
	        if (getEffectRemainTime(effectIds[newIdx] ) > 0L) {
	          // A running effect takes a second text line, so the row grows by one more line
	          // height. rowHeight2 is reset at the top of each pass, so the growth does not carry
	          // into the next row.
	          rowHeight2 += fontHeight + 6;
	          TipPanel.drawFramed(5, x, y + itemTop - currentY, w, 
	            	rowHeight2 + 12);
	          String text = valneRen.data.TextTable.getText(1805, "di_标题剩余时间", (String[][]) null) + "："+ TipPanel.formatDuration(getEffectRemainTime( 
	          						effectIds[newIdx] ) / 1000L);
	          TipPanel.drawText(text, 
	            	scriptAPI.Renderer.Graphics.getStringWidth(newIdx + "、") + (x + 5), 
	            	scriptAPI.Renderer.Graphics.getFontHeight() + (y + itemTop - currentY + (rowHeight2 + 12 - scriptAPI.Renderer.Graphics.getFontHeight() * 2) / 2), 
	            	0, 
	            	ic ? GameDialogs.colors[0] : GameDialogs.colors[2]);
	          if ((ic) && (scriptAPI.Renderer.Graphics.getStringWidth(new StringBuilder().append(i + 1)
	            .append("、")
	            .append(effectNames[newIdx])
	            .toString()) >= w - 10))
	          {
	            RollField.draw(new StringBuilder().append(i + 1)
	            		        .append("、")
	            		        .toString(), new StringBuilder().append(i + 1)
	                                     .append("、")
	                                     .append(effectNames[newIdx])
	                                     .toString(), x + 5, y + 
	                                     itemTop - currentY + (rowHeight2 + 12 - scriptAPI.Renderer.Graphics.getFontHeight() * 2) / 2, 
	                                     w - 10, scriptAPI.Renderer.Graphics.getStringWidth(new StringBuilder().append(idx + newIdx + 1)
	                                      .append("、")
	                                      .append(effectNames[newIdx])
	                                      .append("(未开启)")
	                                      .toString()) > w - 10, ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	          else {
	            TipPanel.drawTrimmedText(new StringBuilder().append(i + 1)
	            .append("、")
	            .append(effectNames[newIdx]).toString(), 
	            x + 5, 
	            (rowHeight2 + 12 - scriptAPI.Renderer.Graphics.getFontHeight() * 2) / 2 + (y + itemTop - currentY), 
	            w - 5, 
	            ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	        }
	        else
	        {

	          TipPanel.drawFramed(5, x, y + itemTop - currentY, w, 
	          rowHeight2 + 6);
	          String str = new StringBuilder().append(i + 1)
	          .append("、")
	          .append(effectNames[newIdx])
	          .append("(")
	          .append(valneRen.data.TextTable.getText(1924, "di_标题未开启", (String[][]) null))
	          .append(")").toString();
	          if ((ic) && (scriptAPI.Renderer.Graphics.getStringWidth(str) >= w - 10))
	          {
	            RollField.draw(new StringBuilder().append(i + 1)
	            		        .append("、")
	            		        .toString(), str, x + 5, 
	            		        y + itemTop - 
	                                     currentY + (rowHeight2 + 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2, 
	                        w - 10, scriptAPI.Renderer.Graphics.getStringWidth(str) > w - 10, ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	          else {
	            TipPanel.drawTrimmedText(str, x + 5, (rowHeight2 + 6 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2 + (y + itemTop - currentY), 
	            w - 5, ic ? 0x7EF8C3 : GameDialogs.colors[2]);
	          }
	        }
	        // The selection frame height follows the row height chosen above: two lines plus
	        // padding for a running effect, one line otherwise. getEffectRemainTime is called
	        // again here, so the running test and the frame height are only consistent if the time
	        // stays the same within one frame.
	        if (selMark)
	          if (getEffectRemainTime(effectIds[newIdx] ) > 0L)
	            TipPanel.drawFramed(3, x - 2, y + itemTop 
	              - 3 - currentY, w + 4, fontHeight * 2 + 18 + 6);
	          else
	            TipPanel.drawFramed(3, x - 2, y + itemTop 
	              - 3 - currentY, w + 4, rowHeight2 + 6 + 6);
	      }
	    }
	    scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
	  }
}

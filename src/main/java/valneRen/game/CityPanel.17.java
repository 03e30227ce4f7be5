package valneRen.game;

import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;

// City management panel: fief info screen, garrison lists, tab data, menus and announcement handling.
public class CityPanel {
  static short[] titleRect;
  
  static short[] noticeRect;
  
  static short[] panelRect;
  
  static int compMenuBusy;
  
  static int[] btnBoxR;
  
  static int[] btnBoxS;
  
  static int[] btnBoxT;
  
  static int[] btnBoxU;
  
  static int[] btnBoxV;
  
  static int[] btnBoxW;
  
  static int[] btnBack;
  
  static int activeTab;
  
  static String announceText;
  
  static int listSelection;
  
  static int menuState;
  
  static byte cityMode;
  
  static byte pendingAction;
  
  static long cityId;
  
  static long costCoin;
  
  static final byte ACTION_CLOSE = 89;
  
  static int pageCounter;
  
  static final int ACTION_NONE = 0;
  
  static int stateCode;
  
  static int[] slotCounts;
  
  static int itemListState;
  
  static String itemName;
  
  static String itemDesc;
  
  static String[] guildNames;
  
  static String[] guildLeaders;
  
  static byte[] guildFlags;
  
  static byte[] guildKinds;
  
  static byte[] guildStates;
  
  static int pageIndex;
  
  static int hoverIndex;
  
  public static int[] cityList2;
  
  public static long[] repairValues;
  
  public static short[][] pageLimits;
  
  public static int[][] intTable;
  
  public static long[][] longTable;
  
  public static String[][] rankNames;
  
  public static long[][] rankScores;
  
  private static int[] btnBoxI;
  
  private static int[] btnBoxJ;
  
  static int listSize;
  
  static long selectedCityId;
  
  static String titleText;
  
  static int currentPage;
  
  static int PAGE_HOME = 0;
  
  static int SCREEN_ANNOUNCE = 1;
  
  static int PAGE_LIST = 2;
  
  static int PAGE_DETAIL = 4;
  
  static int MENU_NONE = 0;
  
  static int MENU_TABS = 2;
  
  static int ACTION_A = 8;
  
  static int LIST_PAGE_SIZE = 9;
  
  static int MENU_TRADE = 10;
  
  static int ACTION_B = 14;
  
  static int ACTION_C = 15;
  
  private static int MENU_CONFIRM = 16;
  
  static boolean[] loadedTabs = new boolean[] { false, false, false, false, false, false };
  
  static int garriType = -1;
  
  static long[] guildIds = new long[0];
  
  static int selectedIndex = -1;
  
  static byte pendingCode = -1;
  
  static void drawCityScreen() {
    if (CityData.getScale(selectedCityId) == -1) {
      // the city is no longer known: close the panel and return to the previous page
      Renderer.InputState.close();
      MenuGroup.reset();
      CommandBuffer.clear();
      Clock.returnToPreviousPage();
    } else {
      // Button highlights show only while the component menu is busy (compMenuBusy == 1).
      boolean bool = (compMenuBusy == 1) ? true : false;
      Renderer.Graphics.setDefaultFont();
      String[] arrayOfString = { 
          TextTable.getText(192, "di_城主", (String[][])null), 
          TextTable.getText(191, "di_属国", (String[][])null), 
          TextTable.getText(190, "di_规模", (String[][])null), 
          TextTable.getText(193, "di_天赋", (String[][])null), 
          TextTable.getText(194, "di_税率", (String[][])null), 
          TextTable.getText(1984, "di_标题封地", (String[][])null) + ":", 
          TextTable.getText(130, "di_城墙", (String[][])null), 
          String.valueOf(TextTable.getText(195, "di_驻防", (String[][])null)) + ":", 
          String.valueOf(TextTable.getText(196, "di_修路", (String[][])null)) + ":", 
          String.valueOf(TextTable.getText(2782, "di_图腾", (String[][])null)) + ":", 
          String.valueOf(TextTable.getText(2789, "di_炮塔", (String[][])null)) + ":" };
      String[] arrayOfString1 = { 
          CityData.getOwnerName(selectedCityId), 
          GameData.getCountryName(), 
          CityData.getScaleName(CityData.getScale(selectedCityId)), 
          String.valueOf(CityData.getTalentName(CityData.getTalentLevel(selectedCityId))) + "+" + 
          CityData.getTalentBonus(selectedCityId) + "%", 
          String.valueOf(CityData.getTaxRate(selectedCityId)) + "%", 
          String.valueOf(CityData.getFiefCount(selectedCityId)) + "/" + 
          CityData.getMaxFiefCount(selectedCityId), 
          String.valueOf(CityData.getWall(selectedCityId)[0]) + "/" + 
          CityData.getWall(selectedCityId)[1], 
          String.valueOf(CityData.getGarrisonCount(selectedCityId)) + "/" + 
          CityData.getMaxGarrisonCount(selectedCityId), 
          String.valueOf(CityData.getRoad(selectedCityId)[0]) + "/" + 
          CityData.getRoad(selectedCityId)[1], 
          CityData.getTotem(selectedCityId), 
          String.valueOf(CityData.getTurret(selectedCityId)[0]) + "/" + 
          CityData.getTurret(selectedCityId)[1] };
      int i = DrawUtil.getButtonHeight(40);
      int j = Renderer.Graphics.getFontHeight();
      // Row gap: the panel height less six button heights, split into six gaps, minus 5. With
      // panelRect[3] = 300 and i = 40 that gives (300 - 40 - 200) / 6 - 5 = 5.
      int k = (panelRect[3] - i - i * 5) / 6 - 5;
      int x = panelRect[0] + 10;
      // Centres the text of the first row vertically in a button-height row.
      int firstRowY = panelRect[1] + k + (i - j) / 2;
      int rightX = panelRect[0] + panelRect[2] / 2 + 10;
      int lastX = panelRect[0] + panelRect[2] / 2 + 10;
      // The last label sits two rows below the first row, in the right column.
      int lastY = firstRowY + (i + k) * 2;
      int y = firstRowY;
      for (int m = 0; m < arrayOfString.length; m++) {
        // Labels 9 and 10 are placed apart from the two-column grid. Index 9 goes at the top of
        // the right column and index 10 two rows below it.
        if (m >= arrayOfString.length - 2) {
          // the last two entries sit in the right column
          if (m == arrayOfString.length - 1) {
            DrawUtil.drawString(arrayOfString[m], lastX, lastY, 0, UiTheme.colors[2]);
            // The width left for the value is half the panel, less a button, a 35 px margin and
            // the label's own width. Longer values scroll in a RollField instead of being drawn
            // plainly.
            int maxWidth = panelRect[2] / 2 - DrawUtil.getButtonWidth(8) - 35 - 
              Renderer.Graphics.stringWidth(arrayOfString[m]);
            if (Renderer.Graphics.stringWidth(arrayOfString1[m]) > maxWidth) {
              // The RollField key includes the index, so each overflowing value keeps its own
              // scroll state.
              RollField.draw("CITYMANAGER_ZIJI" + m, arrayOfString1[m], 
                  lastX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), lastY, maxWidth, true, 
                  UiTheme.colors[2]);
            } else {
              DrawUtil.drawString(arrayOfString1[m], 
                  lastX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), lastY, 0, 
                  UiTheme.colors[2]);
            } 
          } else if (m == arrayOfString.length - 2) {
            DrawUtil.drawString(arrayOfString[m], rightX, firstRowY, 0, UiTheme.colors[2]);
            int maxWidth = panelRect[2] / 2 - DrawUtil.getButtonWidth(8) - 35 - 
              Renderer.Graphics.stringWidth(arrayOfString[m]);
            if (Renderer.Graphics.stringWidth(arrayOfString1[m]) > maxWidth) {
              RollField.draw("CITYMANAGER_ZIJI" + m, arrayOfString1[m], 
                  rightX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), firstRowY, maxWidth, true, 
                  UiTheme.colors[2]);
            } else {
              DrawUtil.drawString(arrayOfString1[m], 
                  rightX + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), firstRowY, 0, 
                  UiTheme.colors[2]);
            } 
          } 
        } else {
          // For the first nine entries, odd indices start a new row at the left edge and even
          // indices go to the right half. Index 0 keeps the starting position.
          if (m % 2 == 1) {
            x = panelRect[0] + 10;
            y += i + k;
          } else if (m != 0) {
            x = panelRect[0] + panelRect[2] / 2 + 10;
          } 
          // Entry 4 is placed at a quarter of the panel width plus 20, so it does not follow the
          // two-column rule.
          if (m == 4)
            x = panelRect[0] + panelRect[2] / 4 + 20; 
          DrawUtil.drawString(arrayOfString[m], x, y, 0, UiTheme.colors[2]);
          int maxWidth = panelRect[2] / 2 - DrawUtil.getButtonWidth(8) - 35 - 
            Renderer.Graphics.stringWidth(arrayOfString[m]);
          if (Renderer.Graphics.stringWidth(arrayOfString1[m]) > maxWidth) {
            RollField.draw("CITYMANAGER_ZIJI" + m, arrayOfString1[m], 
                x + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), y, maxWidth, true, 
                UiTheme.colors[2]);
          } else {
            DrawUtil.drawString(arrayOfString1[m], 
                x + 5 + Renderer.Graphics.stringWidth(arrayOfString[m]), y, 0, 
                UiTheme.colors[2]);
          } 
        } 
      } 
      DrawUtil.drawButton(btnBoxR[0], btnBoxR[1], 8, btnBoxR[2], 2618, 
          (listSelection == 2 && bool));
      DrawUtil.getButtonHeight(8);
      DrawUtil.drawButton(btnBoxS[0], btnBoxS[1], 8, btnBoxS[2], 2545, 
          (listSelection == 5 && bool));
      DrawUtil.drawButton(btnBoxT[0], btnBoxT[1], 8, btnBoxT[2], 2545, 
          (listSelection == 6 && bool));
      DrawUtil.drawButton(btnBoxU[0], btnBoxU[1], 8, btnBoxU[2], 2619, 
          (listSelection == 7 && bool));
      DrawUtil.drawButton(btnBoxV[0], btnBoxV[1], 8, btnBoxU[2], 2619, 
          (listSelection == 8 && bool));
      DrawUtil.drawButton(btnBoxI[0], btnBoxI[1], 8, btnBoxI[2], 2545, 
          (listSelection == 11 && bool));
      DrawUtil.drawButton(btnBoxJ[0], btnBoxJ[1], 8, btnBoxJ[2], 2619, 
          (listSelection == 12 && bool));
      DrawUtil.drawTitleBar(panelRect[0] + 15, 
          btnBoxW[1] - 20, 10, 
          panelRect[2] - 30, "", 
          false);
      DrawUtil.drawButton(btnBoxW[0], btnBoxW[1], 8, btnBoxW[2], 2618, 
          (listSelection == 9 && bool));
      // The back button's text id depends on whether the city group has any cached ids.
      if ((ScriptPageCache.getIdsByGroup(selectedCityId)).length > 0) {
        DrawUtil.drawButton(btnBack[0], btnBack[1], 41, btnBack[2], 2049, 
            (listSelection == 10 && bool));
      } else {
        DrawUtil.drawButton(btnBack[0], btnBack[1], 41, btnBack[2], 2050, 
            (listSelection == 10 && bool));
      } 
      String str = CityData.getAnnouncement(selectedCityId);
      DrawUtil.drawClippedString(TextTable.getText(1899, "di_标题公告", (String[][])null) + ": " + str, 
          noticeRect[0] + 15, 
          btnBoxW[1] + (btnBoxW[3] - Renderer.Graphics.getFontHeight()) / 2, 
          noticeRect[2] - 50 - DrawUtil.getButtonWidth(8), 
          16383799);
    } 
  }
  
  static void setSubState(int paramInt) {
    stateCode = paramInt;
  }
  
  /**
   * Reads one garrison record from the stream. Every field must be read in exactly this order, or
   * all later reads will be misaligned.
   */
  static void loadGarrison(String paramString) {
    long l = Renderer.DataReader.readLong(paramString);
    CityMap.currentTroops = Renderer.DataReader.readShort(paramString);
    CityMap.maxTroops = Renderer.DataReader.readShort(paramString);
    CityMap.totalSoldiers = Renderer.DataReader.readInt(paramString);
    CityMap.maxPage = Renderer.DataReader.readByte(paramString);
    CityMap.curPage = Renderer.DataReader.readByte(paramString);
    // A negative count is treated as zero, so the arrays below are never given a negative size.
    byte b = Renderer.DataReader.readByte(paramString);
    if (b < 0)
      b = 0; 
    CityMap.garrisonIds = new long[b];
    CityMap.garrisonNames = new String[b];
    CityMap.garrisonIcons = new int[b];
    CityMap.garrisonLevels = new byte[b];
    CityMap.garrisonTypes = new byte[b];
    CityMap.garrisonSoldierCounts = new int[b];
    CityMap.garrisonLimits = new long[b];
    CityMap.garrisonOwnerNames = new String[b];
    CityMap.garrisonCommanderFlags = new byte[b];
    CityMap.garrisonUnitNames = new String[b];
    // The troop count is written back only for cities already known to CityData.
    if (CityData.indexOf(l) >= 0)
      CityData.setTroops(l, (short)CityMap.currentTroops); 
    for (int b1 = 0; b1 < b; b1++) {
      CityMap.garrisonIds[b1] = Renderer.DataReader.readLong(paramString);
      CityMap.garrisonIcons[b1] = Renderer.DataReader.readInt(paramString);
      CityMap.garrisonNames[b1] = Renderer.DataReader.readString(paramString);
      CityMap.garrisonLevels[b1] = Renderer.DataReader.readByte(paramString);
      CityMap.garrisonTypes[b1] = Renderer.DataReader.readByte(paramString);
      CityMap.garrisonSoldierCounts[b1] = Renderer.DataReader.readInt(paramString);
      CityMap.garrisonLimits[b1] = Renderer.DataReader.readLong(paramString);
      CityMap.garrisonOwnerNames[b1] = Renderer.DataReader.readString(paramString);
      CityMap.garrisonCommanderFlags[b1] = Renderer.DataReader.readByte(paramString);
      CityMap.garrisonUnitNames[b1] = Renderer.DataReader.readString(paramString);
    } 
    // On the home page the rows go into the "garrison" list, and on any other page into
    // "itemlist". The old list is removed first, so rows are never added twice.
    if (currentPage == PAGE_HOME) {
      ItemList.removeList("garrison");
      // Rows are added only when addList returns 0 and the country duty type is not 5.
      if (ItemList.addList(
          "garrison", 
          new short[] { 
            (short)(CityMap.garrisonRect[0] + 5), 
            (short)(CityMap.garrisonRect[1] + 
            Renderer.ImageDrawer.getImageHeight(2481, 0) + CityMap.rowOffset + 20 + 
            DrawUtil.getButtonHeight(48)), (short)(CityMap.garrisonRect[2] - 30), 
            (short)CityMap.listHeight }) == 0 && 
        Role.getCountryDutytype() != 5)
        for (int b3 = 0; b3 < CityMap.garrisonIds.length; b3++)
          ItemList.addItem("garrison", CityMap.garrisonRowBase);  
    } else {
      DrawUtil.setWaiting(false);
      CityMap.selectedRow = 0;
      ItemList.removeList("itemlist");
      if (ItemList.addList(
          "itemlist", 
          new short[] { 
            (short)(UiTheme.listRect[0] + 5), 
            (short)(UiTheme.listRect[4] + 5), 
            (short)(UiTheme.listRect[2] - 30), 
            (short)(UiTheme.listRect[5] - 10) }) == 0)
        for (int b3 = 0; b3 < CityMap.garrisonIds.length; b3++)
          ItemList.addItem("itemlist", CityMap.itemHeight);  
    } 
  }
  
  /**
   * Returns -1 while the current menu should stay open. Any other value comes from the sub-step,
   * or is 0 when a dialog is still waiting for a choice.
   */
  static int updateMenu() {
    int i = 0;
    if (menuState == MENU_NONE) {
      i = runCoinStep();
    } else if (menuState == MENU_TABS) {
      i = ClanCityPage.updateNetworkState();
    } else {
      if (menuState == ACTION_A) {
        int choice = CityMap.consumeChoice();
        if (choice == 0)
          return i; 
        if (choice == 1) {
          // If the selected entity is among the cached ids, its page opens directly. Otherwise the
          // fief detail state is filled from the guild arrays at the same row.
          long[] arrayOfLong = ScriptPageCache.getIdsArray();
          int j = CityMap.selectedRow;
          boolean bool = false;
          for (int b = 0; b < arrayOfLong.length; b++) {
            if (arrayOfLong[b] == CityMap.entityIds[j])
              bool = true; 
          } 
          if (bool) {
            // The return page is set to its current value before switching to page 12.
            Clock.setReturnPage(Clock.getReturnPage());
            CityMap.resetState();
            Clock.setPage(12);
            CityMap.selectEntity(CityMap.entityIds[j]);
          } else {
            menuState = LIST_PAGE_SIZE;
            setCityBasics(itemName, 
                (byte)CityData.getScale(selectedCityId), 
                (short)CityData.getMaxBuildCount(selectedCityId), 
                (short)CityData.getInnerLevel(selectedCityId), 
                itemDesc, GameData.getCountryId(), 
                guildNames[j], guildLeaders[j], 
                (byte)CityData.getVipLevel(selectedCityId), 
                guildFlags[j], guildIds[j], guildKinds[j], guildStates[j]);
          } 
        } 
      } else {
        if (menuState == LIST_PAGE_SIZE)
          return updateFiefStateMachine(); 
        if (menuState == MENU_TRADE)
          return updateAdjustState(); 
        if (menuState == ACTION_B) {
          int j = tickAnnounce();
          if (j == 1) {
            // only the city owner may edit the announcement
            if (!CityData.getOwnerName(selectedCityId).equals(Role.getName())) {
              DrawUtil.showTip(TextTable.getText(198, "di_提示修改公告", (String[][])null));
              currentPage = PAGE_HOME;
            } else {
              Renderer.InputState.openTextInput(
                  "announce", 
                  TextTable.getText(1788, "di_标题修改公告", (String[][])null), 
                  announceText, 0, 0, 15, 0, false);
            } 
          } else {
            if (j == 0)
              return i; 
            if (j == 2) {
              // A request is sent only when the text differs from the stored announcement. An
              // unchanged text just shows a tip.
              if (!announceText.equals(CityData.getAnnouncement(selectedCityId))) {
                sendModifyNotice(selectedCityId, null, announceText);
                DrawUtil.showWaiting(TextTable.getText(1788, "di_标题修改公告", (String[][])null));
                return i;
              } 
              DrawUtil.showTip(TextTable.getText(199, "di_提示公告未改", (String[][])null));
            } 
          } 
        } else if (menuState == ACTION_C) {
          int choice = CityMap.consumeChoice();
          if (choice == 0)
            return i; 
          if (choice == 1) {
            Clock.setReturnPage(Clock.getReturnPage());
            Clock.setPage(12);
            CityMap.selectEntity(CityMap.entityIds[CityMap.selectedRow]);
            CityMap.resetState();
          } 
        } else if (menuState == MENU_CONFIRM && runCloseStep() == 0) {
          return i;
        } 
      } 
      i = -1;
    } 
    return i;
  }
  
  static void setItemListState(int paramInt) {
    itemListState = paramInt;
  }
  
  /**
   * The stream order is: status byte, one byte and two ints that are skipped, coin, food, offer,
   * and a city id. If the id is not -1, three int pairs follow for wall, road and turret.
   */
  public static void applyResult(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    Renderer.DataReader.readByte(paramString);
    Renderer.DataReader.readInt(paramString);
    Renderer.DataReader.readInt(paramString);
    Wallet.setCoin(Renderer.DataReader.readLong(paramString));
    Role.setFood(Renderer.DataReader.readLong(paramString));
    Role.setOffer(Renderer.DataReader.readLong(paramString));
    long l = Renderer.DataReader.readLong(paramString);
    if (l != -1L) {
      int i = CityData.indexOf(l);
      // The three pairs are read even for an unknown city, so the stream stays aligned. A city not
      // in CityData goes through applyCityPlacement instead.
      int[] arrayOfInt1 = { Renderer.DataReader.readInt(paramString), 
          Renderer.DataReader.readInt(paramString) };
      int[] arrayOfInt2 = { Renderer.DataReader.readInt(paramString), 
          Renderer.DataReader.readInt(paramString) };
      int[] arrayOfInt3 = { Renderer.DataReader.readInt(paramString), 
          Renderer.DataReader.readInt(paramString) };
      if (i >= 0) {
        CityData.setWall(l, arrayOfInt1);
        CityData.setRoad(l, arrayOfInt2);
        CityData.setTurret(l, arrayOfInt3);
        // A repair that succeeds resets the city's talent level to 0.
        CityData.setTalentLevel(l, 0);
        setStationed(arrayOfInt1, arrayOfInt2, arrayOfInt3, 0);
      } else {
        applyCityPlacement(l, arrayOfInt1, arrayOfInt2, 
            arrayOfInt3, 0);
      } 
    } 
    DrawUtil.setWaiting(false);
    if (b != 0) {
      String str;
      // Status -8 also carries general data, which must be read before the tip is shown.
      if (b == -8) {
        GeneralData.readGenerals(0, paramString);
        str = TextTable.getText(300, "di_提示将领不在", (String[][])null);
      } else if (b == -4) {
        str = TextTable.getText(301, "di_提示将领没体", (String[][])null);
      } else if (b == -5) {
        str = TextTable.getText(201, "di_提示铜钱不足", (String[][])null);
      } else if (b == -6) {
        str = TextTable.getText(302, "di_提示粮食不够", (String[][])null);
      } else if (b == -9) {
        str = TextTable.getText(68, "di_提示未开放", (String[][])null);
      } else {
        str = TextTable.getText(303, "di_提示修理失败", (String[][])null);
      } 
      DrawUtil.showTip(str);
    } 
  }
  
  static void renderMenu() {
    if (menuState == MENU_NONE) {
      closeDialog();
    } else if (menuState == MENU_TABS) {
      ClanCityPage.drawPage();
    } else if (menuState == ACTION_A) {
      CityMap.clearChoice();
    } else if (menuState == LIST_PAGE_SIZE) {
      drawCurrentPanel();
    } else if (menuState == MENU_TRADE) {
      drawCurrentState();
    } else if (menuState == ACTION_B) {
      showAnnouncement(8289, null);
    } else if (menuState == ACTION_C) {
      CityMap.clearChoice();
    } else if (menuState == MENU_CONFIRM) {
      drawCloseStep();
    } 
  }
  
  public static void setTabIndex2(int paramInt) {
    garriType = paramInt;
  }
  
  /**
   * The city id and level follow only when the status byte is not 1.
   */
  public static void applyCityLevel(String paramString) {
    if (Renderer.DataReader.readByte(paramString) != 1)
      CityData.setTalentLevel(Renderer.DataReader.readLong(paramString), Renderer.DataReader.readInt(paramString)); 
  }
  
  /**
   * cityMode 0 runs the open-fief flow and 1 runs the leave flow. Any other mode returns -1.
   */
  public static int runCoinStep() {
    return (cityMode == 0) ? runNewCityStep() : ((cityMode == 1) ? 
      runLeaveStep() : -1);
  }
  
  public static void setPageIndex(int paramInt) {
    pageIndex = paramInt;
  }
  
  /**
   * The six tab tables are allocated once, on first use, and are indexed by the tab byte.
   */
  public static void loadTabs(String paramString) {
    if (cityList2 == null) {
      cityList2 = new int[6];
      intTable = new int[6][];
      repairValues = new long[6];
      pageLimits = new short[6][2];
      longTable = new long[6][];
      rankNames = new String[6][];
      rankScores = new long[6][];
    } 
    byte b = Renderer.DataReader.readByte(paramString);
    // An out-of-range tab index returns before any more of the stream is read.
    if (b < 0 || b >= cityList2.length || b >= loadedTabs.length)
      return; 
    cityList2[b] = Renderer.DataReader.readInt(paramString);
    repairValues[b] = Renderer.DataReader.readLong(paramString);
    // The second limit is stored before the first, matching the order in the stream.
    pageLimits[b][1] = Renderer.DataReader.readShort(paramString);
    pageLimits[b][0] = Renderer.DataReader.readShort(paramString);
    short s = Renderer.DataReader.readShort(paramString);
    // A negative row count is treated as zero.
    if (s < 0)
      s = 0; 
    longTable[b] = new long[s];
    rankNames[b] = new String[s];
    rankScores[b] = new long[s];
    intTable[b] = new int[s];
    for (int b1 = 0; b1 < s; b1++) {
      intTable[b][b1] = Renderer.DataReader.readInt(paramString);
      longTable[b][b1] = Renderer.DataReader.readLong(paramString);
      rankNames[b][b1] = Renderer.DataReader.readString(paramString);
      rankScores[b][b1] = Renderer.DataReader.readLong(paramString);
    } 
    // The visible list is rebuilt only when the loaded tab is the active one.
    if (activeTab == b)
      refreshList(); 
    // Clears the loading flag for this tab.
    loadedTabs[b] = false;
  }
  
  public static void closeDialog() {
    DrawUtil.drawDialog();
  }
  
  public static void setHoverIndex(int paramInt) {
    hoverIndex = paramInt;
  }
  
  /**
   * On success the server's copy of the announcement replaces both the local text and the cached
   * city value.
   */
  public static void applyAnnounce(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      long l = Renderer.DataReader.readLong(paramString);
      announceText = Renderer.DataReader.readString(paramString);
      CityData.setAnnouncement(l, announceText);
    } else {
      DrawUtil.showTip(TextTable.getText(304, "di_提示公告失败", (String[][])null));
    } 
  }
  
  /**
   * pendingAction is -1 while the confirm dialog waits and 0 after the request is sent. The reply
   * sets it to 1 (show the enter notice and switch to leave mode) or 2 (close).
   */
  static int runNewCityStep() {
    if (pendingAction >= 0) {
      if (pendingAction == 1) {
        pendingAction = -1;
        showEnterNotice();
        cityMode = 1;
      } else if (pendingAction == 2) {
        pendingAction = -1;
        return 0;
      } 
    } else {
      int i = DrawUtil.getDialogResult();
      if (i == 0) {
        // The coin check runs before any request is sent.
        if (costCoin > Role.getCoin()) {
          DrawUtil.showTip(TextTable.getText(201, "di_提示铜钱不足", (String[][])null));
          return 0;
        } 
        sendApplyFief(0, cityId, null);
        DrawUtil.showWaiting(TextTable.getText(202, "di_联网开辟封地", (String[][])null));
        // Marking the request as sent makes later ticks wait for the reply instead of reading the
        // dialog again.
        pendingAction = 0;
        return 0;
      } 
      if (i == 1)
        return 0; 
    } 
    return -1;
  }
  
  public static void setSelectedIndex(int paramInt) {
    selectedIndex = paramInt;
  }
  
  /**
   * The garrison record follows the status byte in every case, so it is read before the status is
   * checked.
   */
  public static void applyExpel(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    loadGarrison(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      DrawUtil.showTip(TextTable.getText(305, "di_提示驱逐封地", (String[][])null));
      // On success the role manager switches to panel state 60 and reloads garrison management.
      RoleManager.panelState = 60;
      RoleManager.initGarriManage();
    } else if (b == -1) {
      DrawUtil.showTip(TextTable.getText(306, "di_提示没有军队", (String[][])null));
    } else if (b == -2) {
      DrawUtil.showTip(TextTable.getText(307, "di_提示没有权限", (String[][])null));
    } else if (b == -2) {
      DrawUtil.showTip(TextTable.getText(308, "di_提示驱逐失败", (String[][])null));
    } else {
      DrawUtil.showTip("");
    } 
  }
  
  /**
   * Uses the first id in the city's group, so the group must not be empty.
   */
  public static void showEnterNotice() {
    DrawUtil.showConfirm(
        TextTable.getText(
          203, 
          "re_提示进入封地", 
          new String[][] { { "封地名", 
              ScriptPageCache.getName(ScriptPageCache.indexOf(ScriptPageCache.getIdsByGroup(cityId)[0])) } }), 0);
  }
  
  public static void setPendingCode(int paramInt) {
    pendingCode = (byte)paramInt;
  }
  
  public static void applyRecall(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    loadGarrison(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      GeneralData.readRecalled(0, paramString);
    } else if (b == -1) {
      DrawUtil.showTip(TextTable.getText(309, "di_提示无此军队", (String[][])null));
    } else if (b == -2) {
      DrawUtil.showTip(TextTable.getText(307, "di_提示没有权限", (String[][])null));
    } else if (b == 2) {
      DrawUtil.showTip(TextTable.getText(310, "di_提示召回失败", (String[][])null));
    } else {
      DrawUtil.showTip("");
    } 
  }
  
  /**
   * A null id list still enters the fief, with id -1.
   */
  public static int runLeaveStep() {
    int i = DrawUtil.getDialogResult();
    if (i == 0) {
      long[] arrayOfLong = ScriptPageCache.getIdsByGroup(cityId);
      ArmyState.enterFief(-1, (arrayOfLong != null) ? arrayOfLong[0] : -1L);
    } else if (i == 1) {
      return 0;
    } 
    return -1;
  }
  
  public static void applyEmbargo(String paramString) {
    byte b = Renderer.DataReader.readByte(paramString);
    loadGarrison(paramString);
    DrawUtil.setWaiting(false);
    if (b == 0) {
      // After a success, the count of general entries follows the garrison record.
      byte b1 = Renderer.DataReader.readByte(paramString);
      for (int b2 = 0; b2 < b1; b2++) {
        int i = GeneralData.indexOf(0, Renderer.DataReader.readLong(paramString));
        // the state byte follows only for generals that are known locally
        if (i >= 0)
          GeneralData.setGarrisonState(0, i, Renderer.DataReader.readByte(paramString)); 
      } 
    } else {
      DrawUtil.showTip(TextTable.getText(311, "di_提示驻防失败", (String[][])null));
    } 
  }
}

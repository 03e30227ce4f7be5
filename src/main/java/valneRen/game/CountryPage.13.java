package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;
import valneRen.gameHD.RoleManager;

public class CountryPage
{
  static int trendsFocus;
  public static final byte MODE_NORMAL = 0;
  public static final byte MODE_ALT = 1;
  public static final byte MODE_THIRD = 3;
  public static final byte MODE_FIFTH = 5;
  public static final byte MODE_NINETEEN = 19;
  public static boolean armyLoaded;
  public static boolean canConvert;
  public static boolean busy;
  static byte armyTab;
  static byte armySliderFlag;
  static byte armyTypeCode;
  static byte armyPanelFlag;
  static byte allyPanelFlag;
  static short[] addAllyRect;
  static short[] cityIconsB;
  static short[] cityIconsC;
  static short[] cityIconsD;
  static short[] applyRect;
  static int listHeight;
  static boolean addPanelOpen;
  static boolean allyReady;
  static byte armyIndex2;
  static byte armyPageState;
  static boolean adjustLockA;
  static boolean adjustLockB;
  static byte panelMode;
  static int countA;
  static int countB;
  static boolean dataLoaded;
  static short[][] pageCounts;
  static String[] eventTexts;
  static long[] longListE;
  static String[] eventContents;
  static long[] longListA;
  static byte[][] armyExtra;
  static long[] armyValuesA;
  static long[] achievementScores;
  static String[] pointNames;
  static long[] pointIds;
  static byte[] byteListG;
  static byte[] pointLevels;
  static long[] longListF;
  static long[] longListG;
  static short[][] armyPageTable;
  static String[][] armyNames2;
  static byte[][] armyGenders2;
  static byte[][] armyLevels2;
  private static long corpId;
  static short[] baseRect;
  static short[] innerRect;
  static short[] panelBounds;
  static int panelWidth = marginX * 2 + 40;
  static int fontHeight = Graphics.getFontHeight();
  static byte FLAG_OFF = 0;
  static byte FLAG_ON = 1;
  static String deputyHeaderCom = "deputyheadercom";
  static String deputyHeaderList = "deputyheaderlist";

  public static void drawArmyMembers2()
  {
    DrawUtil.drawFrame(24, PanelLayout.contentRect[0] - 20, PanelLayout.contentRect[1] + PanelLayout.titleOffset - 5, PanelLayout.contentRect[2] + 40, PanelLayout.contentRect[3] - PanelLayout.titleOffset + 5);
    DrawUtil.drawButton(PanelLayout.contentRect[0] - 20, PanelLayout.contentRect[1], PanelLayout.titleStyle, PanelLayout.contentRect[2] + 40, 211, false);
    PanelLayout.drawTabBar();
    

    short[] ae = (short[])null;
    short armySelStart = 0;
    short armySelEnd = 0;
    
    TabControl.draw("armymember");
    // Page numbers come from the table only in mode 0 with a tab selected; otherwise the indicator
    // shows 0 of 0.
    if ((armyPageTable != null) && (armyIndex2 != -1) && (panelMode == 0)) {
      CommandBuffer.setCommandText("page", "");
      // Column 1 holds the current page and column 0 the page total, matching the order
      // drawPageIndicator takes them.
      armySelStart = armyPageTable[armyIndex2][1];
      armySelEnd = armyPageTable[armyIndex2][0];
    }
    
    MenuGroup.drawMenu("armymember", armyPageState == 1, false);
    PanelLayout.drawPageIndicator(MenuGroup.getItemX("armymember", "page") + PanelLayout.pageIndicatorWidth() / 2, 
      MenuGroup.getItemY("armymember", "page"), armySelStart, armySelEnd);
    

    if (ItemList.getItemCount("armymember") <= 0) {
      DrawUtil.drawFrame(5, PanelLayout.contentRect[0] + 5, PanelLayout.contentRect[4] + PanelLayout.tabHeight + 5, PanelLayout.contentRect[2] - 10, PanelLayout.contentRect[5] - 10 - PanelLayout.tabHeight - 10 - DrawUtil.getStyleHeight(40));
      

      // Tab 0 checks adjustLockA and the other tab adjustLockB; an empty list shows "empty" while
      // the lock is clear and "requesting" while it is set.
      if ((armyIndex2 == 0) ? (!adjustLockA) : (!adjustLockB)) {
        DrawUtil.drawMessage(valneRen.data.TextTable.getText(5, "di_列表为空", (String[][])null), PanelLayout.contentRect[0] + 10, PanelLayout.contentRect[4] + PanelLayout.tabHeight + 10, 8321219, 0, 0);
      } else {
        DrawUtil.drawMessage(valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null), PanelLayout.contentRect[0] + 10, PanelLayout.contentRect[4] + PanelLayout.tabHeight + 10, 8321219, 0, 0);
      }
    }
    else
    {
      ae = ItemList.getListMetrics("armymember");
      short rx = ae[0];short ry = ae[1];
      short rw = ae[2];short rh = ae[3];
      
      // drawList reports whether a scrollbar is shown; when it is not, the row width grows by the
      // 20 pixels the scrollbar would have used.
      int scrollbarWidth = ItemList.drawList("armymember", rx + rw, ry + 5, rh - 10) ? 0 : 20;
      rw = (short)(rw + scrollbarWidth);
      
      // Row height is the list's total height split evenly over the items, less 3 pixels of
      // spacing; the list is known to be non-empty here, so the division cannot be by zero.
      int itemH = ae[5] / ItemList.getItemCount("armymember") - 3;
      short scrY = ae[4];
      // The current clip is saved so it can be restored after the rows, which are clipped to the
      // list area while they draw.
      int[] rgs = Graphics.getClip();
      Graphics.setClip(rx, ry, (int)rw, (int)rh);
      for (int i = 0; i < ItemList.getItemCount("armymember"); i++) {
        int iy = ItemList.getItemOffset("armymember", i);
        // Only rows that overlap the visible window are drawn: the bottom edge must be below the
        // scroll position and the top no lower than the window height.
        if ((iy + itemH - scrY > 0) && (iy - scrY <= rh)) {
          int selIndex = ItemList.getSelectedIndex("armymember");
          int sel = (selIndex == i) && (armyPageState == 0) ? 1 : 0;
          DrawUtil.drawFrame(5, rx, ry + iy - scrY, rw, itemH);
          
          String sGender = "";
          if (panelMode == 0) {
            // Gender 0 is shown as female and any other value as male.
            Integer gender = Integer.valueOf(armyGenders2[armyIndex2][i]);
            sGender = gender.intValue() == 0 ? valneRen.data.TextTable.getText(222, "di_女", (String[][])null) : valneRen.data.TextTable.getText(221, "di_男", (String[][])null);
            DrawUtil.drawText(armyNames2[armyIndex2][i] + "(" + sGender + " " + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][] { { "等级", String.valueOf(armyLevels2[armyIndex2][i]) } }) + GameData.getRankName(armyExtra[armyIndex2][i]) + ")", rx + 5, ry + iy - scrY, 0, 6280918);
            // Tab 0 shows the armyValuesA score, tab 1 the achievementScores; both arrays are
            // indexed by row, so they must be at least as long as the list.
            if (armyIndex2 == 0) {
              DrawUtil.drawText(valneRen.data.TextTable.getText(1920, "di_标题声望", (String[][])null) + ":" + armyValuesA[i], rx + 5, ry + iy - scrY + fontHeight, 0, 8321219);
            }
            else if (armyIndex2 == 1) {
              DrawUtil.drawText(valneRen.data.TextTable.getText(1896, "di_标题战功", (String[][])null) + ":" + achievementScores[i], rx + 5, ry + iy - scrY + fontHeight, 0, 8321219);
            }
          }
          else if (panelMode == 1) {}
          
          if (sel != 0) DrawUtil.drawFrame(3, rx - 2, iy + ry - 3 - scrY, rw + 4, itemH + 6);
        }
      }
      Graphics.setClip(rgs[0], rgs[1], rgs[2], rgs[3]);
    }
  }

  /**
   * Builds the deputy header menu and list. If the names have not arrived yet, it sends a request
   * and marks dataLoaded, leaving the list empty until handleDeputyInput rebuilds it.
   */
  static void initDeputyList()
  {
    MenuGroup.drawMenuSimple(deputyHeaderCom, false);
    CommandBuffer.addCommandEx("depheadreturn", 40, 2547, 2547, "提升成员上限", DrawUtil.getStyleWidth(40));
    if (MenuGroup.addGroup(deputyHeaderCom) == 0) {
      MenuGroup.addRollItem(deputyHeaderCom, "depheadreturn", PanelLayout.contentRect[0] + PanelLayout.contentRect[2] - DrawUtil.getStyleWidth(40), PanelLayout.headerY);
    }
    ItemList.removeList(deputyHeaderList);
    short[] countA_A = { (short)(PanelLayout.contentRect[0] + 5), (short)(PanelLayout.contentRect[4] + 5), (short)(PanelLayout.contentRect[2] - 30), (short)(PanelLayout.contentRect[5] - 10) };
    // Each row holds three text lines, with a minimum height of 70 pixels.
    int itemHeight = fontHeight * 3;
    if (itemHeight < 70) {
      itemHeight = 70;
    }
    int count = 0;
    
    if (pointNames == null) {
      requestCountryCorpInfo(corpId);
      dataLoaded = true;
    } else {
      // The row count follows pointIds, so the name, gender, level and score arrays must be at
      // least as long as it.
      count = pointIds == null ? 0 : pointIds.length;
    }
    ItemList.addList(deputyHeaderList, countA_A);
    for (int i = 0; i < count; i++) {
      ItemList.addItem(deputyHeaderList, itemHeight);
    }
    // Focus starts on the header menu (countA 1) rather than on the list (countA 0).
    countA = 1;
  }

  static int handleDeputyInput()
  {
    if (PanelLayout.panelState() == 0) return 0;
    // Data that arrives after the request is picked up here: the list is rebuilt once, and
    // clearing dataLoaded stops it being rebuilt every frame.
    if ((pointNames != null) && (dataLoaded)) {
      initDeputyList();
      dataLoaded = false;
    }
    int pointerState = DrawUtil.getPointerState();
    int flag3 = 0;
    if (pointerState == 0) {
      countB = ItemList.getSelectedIndex(deputyHeaderList);
      // Key 1 moves focus from the header down to the list; key 262144 moves it back to the header
      // and resets the pointer.
      if ((countA == 1) && (InputState.isKeyPressed(1))) {
        countA = 0;
        InputState.clearKeys();
      } else if (InputState.isKeyPressed(262144)) {
        countA = 1;
        DrawUtil.resetPointer();
        InputState.clearKeys();
      }
      // The menu item picked depends on the focus; a name ending in "2" acts as a confirm and one
      // ending in "1" only returns focus to the header.
      String headerItem = MenuGroup.getItem(deputyHeaderCom, countA == 1 ? 3 : 2);
      if (headerItem.endsWith("2")) {
        flag3 = 1;
        countA = 1;
      } else if (headerItem.endsWith("1")) {
        flag3 = 0;
        countA = 1;
      }
      
      int itemAction = ItemList.handleInput(deputyHeaderList, countA != 0 ? 2 : 3);
      
      // An empty list cannot keep focus, so it goes back to the header. Focus also returns when
      // the list reports an index one past its last row.
      if ((ItemList.getItemCount(deputyHeaderList) == 0) && (countA == 0)) {
        countA = 1;
      }
      else if ((itemAction == ItemList.getItemCount(deputyHeaderList)) && (countA == 0)) {
        countA = 1;
      }
      else if (itemAction <= -100) {
        countA = 0;
      }
      else if (itemAction >= 10000) {
        flag3 = 1;
        countA = 0;
      }
    }
    
    if ((pointerState == 2) || (flag3 != 0)) {
      if (countA == 0) {
        // Selecting your own name opens the role page at index 0; any other row shows that role's
        // info with a hint. countB has to be a valid row index here.
        if (pointNames[countB].equals(Role.getName())) {
          Clock.setPage(75);
          RoleManager.setInitIdx(0);
          RoleManager.init();
        } else { 
          armyTypeCode = 15;
          ClanCityPage.showRoleInfo(pointIds[countB], pointNames[countB]);
          DrawUtil.showTip(valneRen.data.TextTable.getText(1902, "di_提示查看君主信息", (String[][])null));
        } } else { if (countA == 1) {
          // A confirm while the header has focus leaves the page by returning 0; -1 means stay.
          return 0;
        }
      }
    }
    if (dataLoaded) DrawUtil.drawLoading();
    return -1;
  }

  static void drawDeputyList()
  {
    PanelLayout.drawBackground((short)212);
    MenuGroup.drawMenu(deputyHeaderCom, countA == 1, false);
    
    if (ItemList.getItemCount(deputyHeaderList) <= 0) {
      DrawUtil.drawFrame(5, PanelLayout.contentRect[0] + 5, PanelLayout.contentRect[4] + 5, PanelLayout.contentRect[2] - 10, PanelLayout.contentRect[5] - 10);
      String msg = "";
      if (dataLoaded) msg = valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null); else {
        msg = valneRen.data.TextTable.getText(483, "di_副团信息", (String[][])null);
      }
      DrawUtil.drawText(msg, PanelLayout.contentRect[0] + 10, PanelLayout.contentRect[4] + 10, 0, PanelLayout.textColors[0]);
    }
    else {
      short[] metrics = ItemList.getListMetrics(deputyHeaderList);
      short rx = metrics[0];short ry = metrics[1];
      short rw = metrics[2];short rh = metrics[3];
      
      int scrollbarWidth = ItemList.drawList(deputyHeaderList, rx + rw, ry + 5, rh - 10) ? 0 : 20;
      rw = (short)(rw + scrollbarWidth);
      
      int itemH = metrics[5] / ItemList.getItemCount(deputyHeaderList) - 3;
      short scroll = metrics[4];
      int[] oldClip = Graphics.getClip();
      Graphics.setClip(rx, ry, (int)rw, (int)rh);
      for (int i = 0; i < ItemList.getItemCount(deputyHeaderList); i++) {
        int itemY = ItemList.getItemOffset(deputyHeaderList, i);
        if ((itemY + itemH - scroll > 0) && (itemY - scroll <= rh))
        {
          int selIndex = ItemList.getSelectedIndex(deputyHeaderList);
          int selected = (selIndex == i) && (countA == 0) ? 1 : 0;
          DrawUtil.drawFrame(5, rx, ry + itemY - scroll, rw, itemH);
          
          String[] sGenders = { valneRen.data.TextTable.getText(222, "di_女", (String[][])null), valneRen.data.TextTable.getText(221, "di_男", (String[][])null) };
          
          // The gender byte indexes the two-entry array directly, so only 0 (female) and 1 (male)
          // are valid.
          DrawUtil.drawText(pointNames[i] + "(" + sGenders[byteListG[i]] + valneRen.data.TextTable.getText(32, "res_将领等级", new String[][] { { "等级", String.valueOf(pointLevels[i]) } }) + ")", rx + 5, ry + itemY - scroll + (itemH - fontHeight * 3) / 4, 0, 6280918);
          
          DrawUtil.drawText(valneRen.data.TextTable.getText(1896, "di_标题战功", (String[][])null) + ":" + longListF[i], rx + 5, ry + itemY - scroll + (itemH - fontHeight * 3) * 2 / 4 + fontHeight, 0, 8321219);
          
          DrawUtil.drawText(valneRen.data.TextTable.getText(1920, "di_标题声望", (String[][])null) + ":" + longListG[i], rx + 5, ry + itemY - scroll + (itemH - fontHeight * 3) * 3 / 4 + fontHeight * 2, 0, 8321219);
          

          if (selected != 0) DrawUtil.drawFrame(3, rx - 2, itemY + ry - 3 - scroll, rw + 4, itemH + 6);
        } }
      Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }
  }

  public static void registerPopPages()
  {
    String[] actions = { "addPop", "addPop_return" };
    String[] params = { "", "" };
    PanelLayout.showPopup(new short[] { 6299, 2938 }, actions, params, 0);
  }

  public static void initTrendsLayout()
  {
    // Trend rows are two text lines plus 2 pixels each; for example font 20 gives 44.
    listHeight = (short)((fontHeight + 2) * 2);
    // The comparison is with itself, so it is always false and the 50 fallback is never used.
    if (listHeight < listHeight) {
      listHeight = 50;
    }
    ItemList.clearAll();
    short iconSize = 5;
    int offset = DrawUtil.getStyleHeight(iconSize);
    ItemList.addList("trends", new short[] { (short)(panelBounds[0] + 10), (short)(panelBounds[1] + offset + 10), (short)(panelBounds[2] - 40), (short)(panelBounds[3] - offset - 10) });
    
    int btnW = DrawUtil.getStyleWidth(40);
    int btnH = DrawUtil.getStyleHeight(40);
    iconSize = (short)DrawUtil.getStyleWidth(iconSize);
    // Spacing between four buttons spread across the panel width, with three gaps.
    int gap = (panelBounds[2] - btnW * 4) / 3;
    addAllyRect = new short[] { (short)(panelBounds[0] + 5), panelBounds[1], iconSize, (short)btnH };
    cityIconsB = new short[] { (short)(panelBounds[0] + 5 + iconSize + 10), panelBounds[1], iconSize, (short)btnH };
    cityIconsC = new short[] { innerRect[0], (short)(baseRect[1] + baseRect[3] - 15 - btnH), (short)btnW, (short)btnH };
    short btnY = (short)(baseRect[1] + baseRect[3] - 15 - btnH);
    // The page indicator sits centred in the second button slot and vertically centred on the
    // button row.
    applyRect = new short[] { (short)(innerRect[0] + gap + btnW + (btnW - PanelLayout.pageIndicatorWidth()) / 2), (short)((btnH - PanelLayout.pageIndicatorHeight()) / 2 + btnY), (short)PanelLayout.pageIndicatorWidth(), (short)PanelLayout.pageIndicatorHeight() };
    cityIconsD = new short[] { (short)(innerRect[0] + (gap + btnW) * 2), btnY, (short)btnW, (short)btnH };
    
    allyPanelFlag = 0;
    // A value of -1 forces switchCountryTab on the first input frame, which loads tab 0 page 1.
    armyPanelFlag = -1;
    addPanelOpen = false;
    allyReady = false;
    InputState.clearInput("CountryTrepage");
  }

  public static int handleTrendsInput()
  {
    byte oldSel = armyPanelFlag;
    int act = DrawUtil.getPointerState();
    
    // A pointer hit on either tab only changes armyPanelFlag; the tab switch happens below, once
    // the change is detected.
    if (InputState.isPointerIn(1, addAllyRect[0], addAllyRect[1], addAllyRect[2], addAllyRect[3]))
    {
      armyPanelFlag = 0;
      InputState.clearKeys();
    }
    else if (InputState.isPointerIn(1, cityIconsB[0], cityIconsB[1], cityIconsB[2], cityIconsB[3]))
    {
      armyPanelFlag = 1;
      InputState.clearKeys(); }
    else if (InputState.isPointerIn(1, cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3]))
    {
      allyPanelFlag = 1;
      trendsFocus = 1;
      DrawUtil.pressButton(cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3]);
    }
    else if (InputState.isPointerIn(1, applyRect[0], applyRect[1], applyRect[2], applyRect[3]))
    {
      allyPanelFlag = 2;
      trendsFocus = 1;
      DrawUtil.pressButton(applyRect[0], applyRect[1], applyRect[2], applyRect[3]);
    }
    else if (InputState.isPointerIn(1, cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3]))
    {
      allyPanelFlag = 3;
      trendsFocus = 1;
      DrawUtil.pressButton(cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3]);
    }
    else {
      if (InputState.isKeyPressed(8)) {
        // Key 8 past the last tab, or key 4 before the first, moves to the next or previous
        // country tab instead.
        if (armyPanelFlag == 1) {
          TabControl.selectItem("country", 3);
          InputState.clearKeys();
        } else {
          armyPanelFlag = (byte)(armyPanelFlag + 1);
        }
      } else if (InputState.isKeyPressed(4)) {
        if (armyPanelFlag == 0) {
          TabControl.selectItem("country", 1);
          InputState.clearKeys();
        } else {
          armyPanelFlag = (byte)(armyPanelFlag - 1);
        }
      }
      

      // allyPanelFlag 0 means the list has focus, and 1 to 3 are the prev, page and next buttons;
      // 2 past the last button returns 2 to leave.
      if (allyPanelFlag != 0) {
        if (InputState.isKeyPressed(1)) {
          allyPanelFlag = (byte)(allyPanelFlag - 1);
          if ((ItemList.getItemCount("trends") == 0) && (allyPanelFlag == 0)) { return 0;
          }
          InputState.clearKeys();
        } else if (InputState.isKeyPressed(2)) {
          if (allyPanelFlag >= 3) return 2;
          allyPanelFlag = (byte)(allyPanelFlag + 1);
          InputState.clearKeys(); } else {
          if (InputState.isKeyPressed(65536)) {
            handleTrendsAction();
            InputState.clearKeys();
          }
        }
      }
      int listResult = ItemList.handleInput("trends", trendsFocus != 1 ? 2 : 3);
      
      // An empty list cannot take focus, so it moves on to the first button.
      if ((ItemList.getItemCount("trends") == 0) && (allyPanelFlag == 0)) { allyPanelFlag = (byte)(allyPanelFlag + 1); }
      else { if (listResult >= 10000) {
          // Codes of 10000 or more are a confirm, and codes of -100 or less mean the list was left
          // upward; both carry a row index offset by those amounts.
          listResult -= 10000;
          handleTrendsAction();
        }
        else if (listResult <= -100) {
          listResult = -listResult - 100;
          trendsFocus = 1;
          allyPanelFlag = 0;
        }
        else if ((listResult == ItemList.getItemCount("trends")) && (trendsFocus == 1) && (act != 0)) { allyPanelFlag = 1;
        }
        else if (listResult == -1) {
          return 0;
        }
      }
    }
    // The fetch runs only on a tab change or an unset tab; calling it again on the same tab clears
    // the old entries.
    if ((oldSel != armyPanelFlag) || (armyPanelFlag == -1)) { switchCountryTab();
    }
    String inputPage = InputState.getInput("CountryTrepage");
    // A typed page is accepted only if it differs from the current page, lies between 1 and the
    // total, and no request is pending for that tab.
    if ((!inputPage.equals("")) && (ScreenInfo.isNumeric(inputPage)) && (pageCounts != null) && (pageCounts[armyPanelFlag] != null))
    {
      if (!inputPage.equals(String.valueOf(pageCounts[armyPanelFlag][1])))
      {
        if ((armyPanelFlag == 0) ? (!addPanelOpen) : (!allyReady))
        {
          int page = ScreenInfo.toInt(inputPage);
          if ((page >= 1) && (page <= pageCounts[armyPanelFlag][0])) {
            ItemList.clearList("trends");
            requestCountryNews(armyPanelFlag, page);
            
            // addPanelOpen and allyReady act as "request in flight" flags for tabs 0 and 1; they
            // block further fetches and show the loading indicator.
            if (armyPanelFlag == 0) addPanelOpen = true; else if (armyPanelFlag == 1) allyReady = true;
            InputState.clearInput("CountryTrepage");
          }
        }
      }
    }
    if (((armyPanelFlag == 0) && (addPanelOpen)) || ((armyPanelFlag == 1) && (allyReady))) DrawUtil.drawLoading();
    return -1;
  }

  public static void switchCountryTab()
  {
    if ((armyPanelFlag == 0) || (armyPanelFlag == -1)) {
      armyPanelFlag = 0;
      if (!addPanelOpen) {
        // The flag is set before the request, so a repeated call while it is in flight goes to the
        // clear branch instead of fetching again.
        addPanelOpen = true;
        ItemList.clearList("trends");
        requestCountryNews(0, 1);
      } else {
        clearAllyTrends();
      }
    }
    else if (armyPanelFlag == 1) {
      if (!allyReady) {
        allyReady = true;
        ItemList.clearList("trends");
        requestCountryNews(1, 1);
      } else {
        clearEnemyTrends();
      }
    }
  }

  public static void handleTrendsAction()
  {
    if (armyPanelFlag == 0) {
      if (allyPanelFlag == 0) {
        // On the list, confirming asks for the selected item's detail; the indexes in longListE
        // line up with the rows.
        requestNewsDetail(longListE[ItemList.getSelectedIndex("trends")], "", 1);
        DrawUtil.showTip(valneRen.data.TextTable.getText(460, "di_联网请求军情", (String[][])null));
      } else if (allyPanelFlag == 1) {
        // Previous only works above page 1 and next only below the total, and neither works while
        // a fetch is pending.
        if ((pageCounts[0][1] > 1) && (!addPanelOpen)) {
          addPanelOpen = true;
          requestCountryNews(0, pageCounts[0][1] - 1);
          ItemList.clearList("trends");
        }
      } else if (allyPanelFlag == 2) {
        InputState.openInput("CountryTrepage", valneRen.data.TextTable.getText(115, "di_标题输入页码", (String[][])null), "" + pageCounts[armyPanelFlag][1], 0, 1, 5, 1, false);
      }
      else if ((allyPanelFlag == 3) && 
        (pageCounts[0][1] < pageCounts[0][0]) && (!addPanelOpen)) {
        addPanelOpen = true;
        requestCountryNews(0, pageCounts[0][1] + 1);
        ItemList.clearList("trends");
      }
    }
    else if (armyPanelFlag == 1) {
      if (allyPanelFlag != 0) {
        if (allyPanelFlag == 1) {
          if ((pageCounts[1][1] > 1) && (!allyReady)) {
            allyReady = true;
            requestCountryNews(1, pageCounts[1][1] - 1);
            ItemList.clearList("trends");
          }
        } else if (allyPanelFlag == 2) {
          InputState.openInput("CountryTrepage", valneRen.data.TextTable.getText(115, "di_标题输入页码", (String[][])null), "" + pageCounts[armyPanelFlag][1], 0, 1, 5, 1, false);
        }
        else if ((allyPanelFlag == 3) && (pageCounts[1][1] < pageCounts[1][0]) && (!allyReady)) {
          allyReady = true;
          requestCountryNews(1, pageCounts[1][1] + 1);
          ItemList.clearList("trends");
        }
      }
    }
  }

  public static void drawTrendsPage()
  {
    int offset = DrawUtil.getStyleHeight(5);
    
    int x1 = panelBounds[0] + 10;
    int y1 = panelBounds[1] + offset + 10;
    String explain = "";
    if (ItemList.getItemCount("trends") <= 0) {
      DrawUtil.drawFrame(5, x1, y1, panelBounds[2] - 10 - 10, panelBounds[3] - offset - 10);
      if (((armyPanelFlag == 0) && (addPanelOpen)) || ((armyPanelFlag == 1) && (allyReady))) explain = valneRen.data.TextTable.getText(53, "di_联网数据请求", (String[][])null); else
        explain = valneRen.data.TextTable.getText(5, "di_列表为空", (String[][])null);
      DrawUtil.drawMessage(explain, x1 + 5, y1 + 5, 8321219, 0, 0);
    }
    else
    {
      short[] metrics = ItemList.getListMetrics("trends");
      short rx = metrics[0];short ry = metrics[1];
      short rw = metrics[2];short rh = metrics[3];
      
      int scrollbarWidth = ItemList.drawList("trends", rx + rw, ry + 5, rh - 10) ? 0 : 20;
      rw = (short)(rw + scrollbarWidth);
      
      int width3 = rw - 10;
      int[] rgd = Graphics.getClip();
      Graphics.setClip(rx, ry, rw, rh);
      short sscroll = metrics[4];
      for (int idx = 0; idx < ItemList.getItemCount("trends"); idx++) {
        int itemY = ItemList.getItemOffset("trends", idx);
        // The cut-off uses the panel height less the header rather than the list height.
        if ((listHeight + itemY - sscroll > 0) && (itemY - sscroll <= panelBounds[3] - offset))
        {
          boolean selected = (trendsFocus == 1) && (allyPanelFlag == 0) && (ItemList.getSelectedIndex("trends") == idx);
          DrawUtil.drawFrame(5, rx, ry + itemY - sscroll, rw, fontHeight * 2 + 6);
          if (armyPanelFlag == 0) {
            // clip the scrolling text to the visible part of the list
            int clipY = ry + itemY - sscroll;int clipH = listHeight;
            if (clipY < ry) clipY = ry;
            if (clipY + clipH > panelBounds[3] + ry - offset) {
              clipH -= clipY + clipH - (panelBounds[3] + ry - offset);
            }
            Graphics.setColor(8321219);
            Graphics.drawScrollText(eventTexts[idx], rx + 5, ry + itemY - sscroll + 3, rx, clipY, width3, clipH);
          }
          else {
            explain = DrawUtil.formatTime(longListA[idx]);
            DrawUtil.drawText(explain, rx + 5, ry + itemY - sscroll + 3, 0, 8321219);
            // The content scrolls only when its width is wider than the row's text area.
            RollField.draw("eventcontent" + idx, eventContents[idx], rx + 5, ry + itemY - sscroll + fontHeight + 3, rw - 10, Graphics.stringWidth(eventContents[idx]) > rw - 10, 6280918);
          }
          

          if (selected) DrawUtil.drawFrame(3, rx - 2, ry + itemY - 3 - sscroll, rw + 4, fontHeight * 2 + 6 + 6);
        } }
      Graphics.setClip(rgd[0], rgd[1], rgd[2], rgd[3]);
    }
    DrawUtil.drawButton(addAllyRect[0], addAllyRect[1], 5, addAllyRect[2], armyPanelFlag == 0 ? 2313 : 2312, armyPanelFlag == 0);
    DrawUtil.drawButton(cityIconsB[0], cityIconsB[1], 5, cityIconsB[2], armyPanelFlag == 1 ? 2317 : 2316, armyPanelFlag == 1);
    DrawUtil.drawButton(cityIconsC[0], cityIconsC[1], 40, cityIconsC[2], 2612, allyPanelFlag == 1 && trendsFocus == 1);
    
    // Before page data arrives, or with no tab set, the indicator shows 1 of 1.
    if ((pageCounts == null) || (armyPanelFlag == -1)) {
      PanelLayout.drawPageIndicator(applyRect[0] + applyRect[2] / 2, applyRect[1], 1, 1);
    }
    else
    {
      PanelLayout.drawPageIndicator(applyRect[0] + applyRect[2] / 2, applyRect[1], pageCounts[armyPanelFlag][1], pageCounts[armyPanelFlag][0]);
    }
    
    DrawUtil.drawButton(cityIconsD[0], cityIconsD[1], 40, cityIconsD[2], 2617, (allyPanelFlag == 3) && (trendsFocus == 1));
  }
}

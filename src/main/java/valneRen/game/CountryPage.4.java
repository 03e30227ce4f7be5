package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;

/**
 * Static page state for the country screens: city list, army lists, recruit list and the
 * donate/tech flow. Per-city and per-army arrays are indexed first by the selected tab or army
 * index.
 */
public class CountryPage
{
  static final byte STATE_TECH_TWO = 12;
  static final byte STATE_TECH_THREE = 14;
  static final byte STATE_TECH_FOUR = 16;
  static final byte MAX_TAB_INDEX = 10;
  public static boolean adjustOpen;
  static byte armyIndex2;
  static boolean adjustLockA;
  static boolean adjustLockB;
  static long[] achievementScores;
  static short[] listBounds;
  public static long donateAmount;
  static final byte STATE_EXIT = 5;
  static byte mode;
  static byte subState2;
  static byte donateState;
  static byte cityIndex;
  static byte cityAction;
  static final byte offset0 = 0;
  static final byte offset2 = 2;
  static final byte offset4 = 4;
  static final byte offset6 = 6;
  static final byte offset8 = 8;
  static byte adjustMode;
  static byte applyKind;
  static long[] longListD;
  static byte[] byteListE;
  static String applyRoleName;
  static final byte ACTION_NONE = 0;
  static short[][] cityPageCounts;
  static String[][] cityOwnerNames;
  static byte[][] byteTableA;
  static short[][] cityShortRowsA;
  static short[][] cityShortRowsB;
  static String[][] cityMessages;
  static int[][] cityFiefs;
  static int[][] cityFiefMax;
  static byte[][][] byteCubeA;
  static int[][][] cityBonusValues;
  static byte adjustStep;
  static byte adjustDirection;
  /**
   * Computed at class load from baseSpacing, so it keeps that value even if baseSpacing changes
   * later.
   */
  static int rowHeight4 = baseSpacing * 2 + 40;
  static int armyStage;
  static short[][] armyPageTable;
  static String[][] armyNames2;
  static long[][] memberIds;
  static byte[][] armyGenders2;
  static byte[][] armyLevels2;
  static byte[][] armyExtra;
  static long[] armyValuesA;
  static String[] recruitNames;
  static byte[] recruitLevels;
  private static long armyResetStamp;
  static int actionActive;
  static int lineHeight = Graphics.getFontHeight();
  static int indexA = -1;
  
  /**
   * Returns -1 while navigation is active and 0 otherwise. It also returns 0 right after the close
   * entry clears cityOwnerNames.
   */
  public static int updateCityPage()
  {
    int result = 0;
    if (GameDialogs.handleNav() != 0)
    {
      byte b1 = cityIndex;
      TabControl.handleInput("city", 3);
      cityIndex = ((byte) TabControl.getSelectedIndex("city"));
      CommandBuffer.setCommandText("page", "");
      // A tab change rebuilds the list. It reuses cached rows if that city was loaded before,
      // otherwise it requests page 1.
      if (b1 != cityIndex)
      {
        ItemList.clearItems("city");
        if ((cityOwnerNames != null) && (cityOwnerNames[cityIndex] != null))
        {
          short[] bounds = new short[4];
          bounds[0] = ((short) (GameDialogs.panelRect[0] + 5));
          bounds[1] = ((short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5));
          bounds[2] = ((short) (GameDialogs.panelRect[2] - 30));
          bounds[3] = ((short) (GameDialogs.panelRect[5] - GameDialogs.lineHeight - 10));
          ItemList.removeList("city");
          ItemList.addList("city", bounds);
          // One fixed-height item is added per cached owner name, so the item count always matches
          // cityOwnerNames[cityIndex].length.
          for (int j = 0; j < cityOwnerNames[cityIndex].length; j++) {
            ItemList.addItem("city", 60);
          }
        }
        else
        {
          short[] bounds = new short[4];
          bounds[0] = ((short) (GameDialogs.panelRect[0] + 5));
          bounds[1] = ((short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5));
          bounds[2] = ((short) (GameDialogs.panelRect[2] - 30));
          bounds[3] = ((short) (GameDialogs.panelRect[5] - GameDialogs.lineHeight - 10));
          ItemList.removeList("city");
          ItemList.addList("city", bounds);
          // A cityAction of 0 makes drawCityList show the "requesting" text instead of "empty"
          // until data arrives.
          cityAction = 0;
          sendReqCityList(cityIndex, 1);
        }
        InputState.clearInput("compage");
      }
      else
      {
        int k = TipPanel.checkState();
        int m = 0;
        if (k == 0)
        {
          // With the first menu entry selected, key 1 returns focus from the menu to the list.
          if ((adjustMode == 1) && (MenuGroup.getSelectedIndex("city") == 0) && ((InputState.isKeyPressed(1)) || (InputState.isKeyHeld(1))))
          {
            adjustMode = 0;
            InputState.clearKeys();
          }
          if (InputState.isKeyPressed(262144))
          {
            adjustMode = 1;
            TipPanel.markTime();
            // Focus goes to the last occupied menu slot, one below the first free slot.
            MenuGroup.setSelection("city", MenuGroup.getFreeSlot("city") - 1);
            InputState.clearKeys();
          }
          // A result ending in "2" counts as a confirm, like k == 2. A result ending in "1" only
          // keeps focus on the menu.
          String str1 = MenuGroup.handleInput("city", adjustMode == 1 ? 3 : 2);
          if (str1.endsWith("2"))
          {
            InputState.clearKeys();
            m = 1;
          }
          else if (str1.endsWith("1"))
          {
            adjustMode = 1;
          }
          k = TipPanel.checkState();
          if (k == 0)
          {
            int n = ItemList.handleInput("city", adjustMode == 0 ? 3 : 2);
            // An empty list cannot hold focus, so focus falls back to the menu.
            if ((ItemList.getItemCount("city") == 0) && (adjustMode == 0)) {
              adjustMode = 1;
            } else if (n != -1) {
              // The list reports n equal to the item count when the cursor moves past the last
              // row. In that case focus moves to the menu.
              if (n == ItemList.getItemCount("city"))
              {
                adjustMode = 1;
              }
              else if (n <= -100)
              {
                adjustMode = 0;
              }
              else if (n >= 10000)
              {
                adjustMode = 0;
                m = 1;
              }
            }
          }
        }
        String str2 = InputState.getInputText("compage");
        // Typed page numbers act only when they differ from the current page (index 1) and lie in
        // 1..total (index 0). Anything else leaves the input pending.
        if ((!str2.equals("")) && (ScreenInfo.isNumber(str2)) && (cityPageCounts != null) && (cityPageCounts[cityIndex] != null) && (!str2.equals("" + cityPageCounts[cityIndex][1])))
        {
          int i1 = ScreenInfo.toInt(str2);
          if ((i1 >= 1) && (i1 <= cityPageCounts[cityIndex][0]))
          {
            ItemList.clearItems("city");
            cityAction = 0;
            sendReqCityList(cityIndex, i1);
            TipPanel.showNotice(TextTable.getText(386, "di_联网翻页中", null));
            InputState.clearInput("compage");
          }
        }
        if ((k == 2) || (m != 0)) {
          if (adjustMode == 1)
          {
            byte b2 = MenuGroup.getSelectedIndex("city");
            int i2;
            // Menu entries 0..3 are previous page, enter page number, next page and close. The
            // entries for previous and next do nothing at the first or last page.
            if (b2 == 0)
            {
              i2 = 1;
              if (cityPageCounts != null) {
                i2 = cityPageCounts[cityIndex][1];
              }
              if (i2 > 1)
              {
                ItemList.setScrollOffset("city", 0);
                ItemList.clearItems("city");
                cityAction = 0;
                sendReqCityList(cityIndex, i2 - 1);
                TipPanel.showNotice(TextTable.getText(386, "di_联网翻页中", null));
                InputState.clearInput("compage");
              }
            }
            else if (b2 == 1)
            {
              // Unlike the other entries, this reads cityPageCounts without a null check.
              InputState.openInputBox("compage", TextTable.getText(115, "di_标题输入页码", null), "" + cityPageCounts[cityIndex][1], 0, 1, 5, 1, false);
            }
            else if (b2 == 2)
            {
              if (cityPageCounts != null)
              {
                i2 = cityPageCounts[cityIndex][1];
                if (i2 < cityPageCounts[cityIndex][0])
                {
                  ItemList.setScrollOffset("city", 0);
                  ItemList.clearItems("city");
                  cityAction = 0;
                  sendReqCityList(cityIndex, i2 + 1);
                  TipPanel.showNotice(TextTable.getText(386, "di_联网翻页中", null));
                  InputState.clearInput("compage");
                }
              }
            }
            else if (b2 == 3)
            {
              cityOwnerNames = null;
              return result;
            }
          }
          else if (adjustMode == 0)
          {
            int i3 = ItemList.getSelectedIndex("city");
            // The first argument is 0 when the row's message equals the player's name or the owner
            // is in the page cache, and 1 otherwise.
            CityPanel.requestCityInfo(cityMessages[cityIndex][i3].equals(Role.getName()) ? 0 : ScriptPageCache.findByName(cityOwnerNames[cityIndex][i3]).length > 0 ? 0 : 1, -1L, cityOwnerNames[cityIndex][i3]);
            CityPanel.setMode((byte) 1);
            CityPanel.setHoverIndex(1);
            TipPanel.showNotice(TextTable.getText(387, "di_联网城池信息", null));
            subState2 = 18;
            CityPanel.setClickY(0);
          }
        }
      }
      result = -1;
    }
    return result;
  }
  
  /**
   * Reads one army list. Field order is count, capacity, list index (0 or 1), two page values,
   * then the row count. Each non-empty name is followed by id, gender, level, extra and a long
   * value. An empty name leaves the rest of that row at defaults.
   */
  static void loadArmy(String paramString)
  {
    GameData.setArmyCount(DataReader.readShort(paramString));
    GameData.setArmyCapacity(DataReader.readShort(paramString));
    if (armyNames2 == null)
    {
      // Both lists are allocated together the first time, indexed by the list byte. Any index
      // other than 0 or 1 overflows these arrays.
      int[] dim = {2, 2};
      armyPageTable = (short[][]) Array.newInstance(Short.TYPE, dim);
      armyNames2 = new String[2][];
      memberIds = new long[2][];
      armyGenders2 = new byte[2][];
      armyLevels2 = new byte[2][];
      armyExtra = new byte[2][];
    }
    byte i = DataReader.readByte(paramString);
    armyPageTable[i][0] = DataReader.readShort(paramString);
    armyPageTable[i][1] = DataReader.readShort(paramString);
    byte j = DataReader.readByte(paramString);
    armyNames2[i] = new String[j];
    memberIds[i] = new long[j];
    armyGenders2[i] = new byte[j];
    armyLevels2[i] = new byte[j];
    armyExtra[i] = new byte[j];
    // List 0 keeps its long values in armyValuesA and list 1 in achievementScores. The array is
    // replaced on every load, even when it has zero rows.
    if (i == 0) {
      armyValuesA = new long[j];
    } else {
      achievementScores = new long[j];
    }
    for (int k = 0; k < j; k++)
    {
      armyNames2[i][k] = DataReader.readString(paramString);
      if (!armyNames2[i][k].equals(""))
      {
        memberIds[i][k] = DataReader.readLong(paramString);
        armyGenders2[i][k] = DataReader.readByte(paramString);
        armyLevels2[i][k] = DataReader.readByte(paramString);
        armyExtra[i][k] = DataReader.readByte(paramString);
        if (i == 0) {
          armyValuesA[k] = DataReader.readLong(paramString);
        } else {
          achievementScores[k] = DataReader.readLong(paramString);
        }
      }
    }
    // The visible member list is rebuilt only when the shown index matches the one loaded. Rows
    // are at least 50 pixels tall; for example, lineHeight 20 gives (20+3)*2=46, which is raised
    // to 50.
    if (i == armyIndex2)
    {
      int m = (lineHeight + 3) * 2;
      if (m < 50) {
        m = 50;
      }
      ItemList.removeList("armymember");
      short[] bounds = new short[4];
      bounds[0] = ((short) (GameDialogs.panelRect[0] + 5));
      bounds[1] = ((short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5));
      bounds[2] = ((short) (GameDialogs.panelRect[2] - 30));
      bounds[3] = ((short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight - 10 - TipPanel.scale(40)));
      ItemList.addList("armymember", bounds);
      for (int n = 0; n < armyNames2[i].length; n++) {
        ItemList.addItem("armymember", m);
      }
    }
    // Clears the lock for whichever list just finished loading.
    if (i == 0) {
      adjustLockA = false;
    } else if (i == 1) {
      adjustLockB = false;
    }
  }
  
  public static void drawCityList()
  {
    TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
    
    TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8295, false);
    
    GameDialogs.drawSelection();
    
    TabControl.draw("city");
    short[] metrics = ItemList.getListMetrics("city");
    short i = metrics[0];
    short j = metrics[1];
    short k = metrics[2];
    short m = metrics[3];
    if (ItemList.getItemCount("city") == 0)
    {
      TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, j, GameDialogs.panelRect[2] - 10, m);
      TipPanel.drawOutlinedText(cityAction == -1 ? TextTable.getText(5, "di_列表为空", null) : TextTable.getText(1683, "di_联网请求内容", null), i + 5, j + 5, 8321219, 0, 0);
    }
    else
    {
      // When drawList returns false the content width gains 20 pixels, the space the scrollbar
      // would take.
      int n = k + (ItemList.drawList("city", i + k, j + 5, m - 10) ? 0 : 20);
      short i1 = metrics[4];
      // Row height comes from the total list height divided evenly by the number of rows, minus a
      // 3-pixel gap.
      int i2 = metrics[5] / ItemList.getItemCount("city") - 3;
      int[] clip = Graphics.getClip();
      Graphics.setClip(i, j, n, m);
      
      String str1 = TextTable.getText(192, "di_城主", null);
      for (int i5 = 0; i5 < ItemList.getItemCount("city"); i5++)
      {
        int i6 = ItemList.getItemOffset("city", i5);
        // Only rows overlapping the visible window (scroll offset i1, height m) are drawn.
        if ((i6 + i2 - i1 > 0) && (i6 - i1 <= m))
        {
          int i7 = (adjustMode == 0) && (ItemList.getSelectedIndex("city") == i5) ? 1 : 0;
          TipPanel.drawFramed(5, i, j + i6 - i1, n, i2);
          
          short glyph = TipPanel.pickGlyph(CityData.getIconType(byteTableA[cityIndex][i5]), 0);
          int i8 = ImageDrawer.getWidth(glyph, 0);
          
          ImageDrawer.draw(glyph, i + 5, (i2 - ImageDrawer.getHeight(glyph, 0)) / 2 + (j + i6 - i1), 0);
          
          // Shows only the first character of the country name. An empty name would throw here.
          String str2 = CityData.getCountryName((int) byteTableA[cityIndex][i5]).substring(0, 1);
          TipPanel.drawText(cityOwnerNames[cityIndex][i5] + "(" + str2 + " " + cityShortRowsA[cityIndex][i5] + "," + cityShortRowsB[cityIndex][i5] + ")", i + 10 + i8, j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 13421772);
          
          TipPanel.drawText(str1, (n + i8) / 2 + i, j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 6280918);
          
          // Owner messages wider than the space left after the label scroll in a RollField, keyed
          // per row index.
          int i9 = (n - i8) / 2 - Graphics.stringWidth(str1) - 10;
          if (Graphics.stringWidth(cityMessages[cityIndex][i5]) > i9) {
            RollField.draw("DRAWCITYMSG" + i5, cityMessages[cityIndex][i5], (n + i8) / 2 + i + Graphics.stringWidth(str1), j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, i9, true, 6280918);
          } else {
            TipPanel.drawText(cityMessages[cityIndex][i5], (n + i8) / 2 + i + Graphics.stringWidth(str1), j + i6 - i1 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 6280918);
          }
          TipPanel.drawText(TextTable.getText(388, "di_封地数", null) + cityFiefs[cityIndex][i5] + "/" + cityFiefMax[cityIndex][i5], i + 10 + i8, j + i6 - i1 + i2 / 2 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 3381657);
          
          TipPanel.drawText(TextTable.getText(193, "di_天赋", null) + CityData.getTalentName(byteCubeA[cityIndex][i5][0]) + "+" + cityBonusValues[cityIndex][i5][0] + "%", (n + i8) / 2 + i, j + i6 - i1 + i2 / 2 + (i2 / 2 - Graphics.getFontHeight()) / 2, 0, 3381657);
          if (i7 != 0) {
            TipPanel.drawFramed(3, i - 3, j + i6 - 3 - i1, n - 6, i2 + 6);
          }
        }
      }
      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    MenuGroup.drawMenu("city", adjustMode == 1, false);
    
    short i10 = 0;
    short i11 = 0;
    if ((cityIndex != -1) && (cityPageCounts != null))
    {
      i10 = cityPageCounts[cityIndex][1];
      i11 = cityPageCounts[cityIndex][0];
    }
    else
    {
      // With no page data the tab index is forced back to 0 and the buttons show 0/0.
      cityIndex = 0;
    }
    GameDialogs.drawButtonsWide(MenuGroup.getItemX("city", "page") + GameDialogs.getThreeButtonWidth() / 2, MenuGroup.getItemY("city", "page"), i10, i11);
  }
  
  /**
   * A status byte of 0 means army data follows. Any other value clears actionActive and reports
   * that the army is absent.
   */
  public static void loadArmyIfPresent(String paramString)
  {
    byte status = DataReader.readByte(paramString);
    if (status == 0)
    {
      loadArmy(paramString);
    }
    else
    {
      actionActive = 0;
      
      TipPanel.showMessage(TextTable.getText(589, "di_提示军团不在", null));
    }
  }
  
  public static void resetDonate()
  {
    donateState = 0;
    showTechInfo();
  }
  
  /**
   * Reads the two listBounds values, then a byte count of rows. Each non-empty name carries an id
   * and two bytes. An empty name stores id -1 so it can be told apart from a real member.
   */
  static void loadRecruit(String paramString)
  {
    short[] bounds = new short[2];
    bounds[0] = DataReader.readShort(paramString);
    bounds[1] = DataReader.readShort(paramString);
    listBounds = bounds;
    
    byte count = DataReader.readByte(paramString);
    recruitNames = new String[count];
    longListD = new long[count];
    byteListE = new byte[count];
    recruitLevels = new byte[count];
    for (int i = 0; i < count; i++)
    {
      recruitNames[i] = DataReader.readString(paramString);
      if (!recruitNames[i].equals(""))
      {
        longListD[i] = DataReader.readLong(paramString);
        
        byteListE[i] = DataReader.readByte(paramString);
        recruitLevels[i] = DataReader.readByte(paramString);
      }
      else
      {
        longListD[i] = -1L;
      }
    }
    adjustOpen = false;
    
    ItemList.clearItems("recruit");
    for (int j = 0; j < recruitNames.length; j++) {
      ItemList.addItem("recruit", lineHeight + 6);
    }
    // The selection is reset to 0 even when the list is empty.
    ItemList.setSelectedIndex("recruit", 0);
  }
  
  /**
   * States: 0 tech info, 2 choose currency, 4 amount bar, 6 confirm donation, 5 confirm tech
   * point. Only state 0 returns a value other than -1.
   */
  public static int updateDonate()
  {
    int j = -1;
    if (donateState == 0)
    {
      j = handleTechInfoInput();
    }
    else if (donateState == 2)
    {
      int i = handleDonateInput();
      if (i == 0)
      {
        if (Role.getCoin() <= 0L)
        {
          TipPanel.showMessage(TextTable.getText(389, "di_没有铜钱", null));
        }
        else
        {
          // The coin limit comes from GameData, while the gold limit is the current gold balance.
          openAdjustPanel(0L, GameData.getDonateCoinLimit(), TextTable.getText(2263, "di_铜钱积分", null) + TextTable.getText(2264, "di_拥有铜钱", null) + Role.getCoin(), TextTable.getText(349, "di_数量", null));
          donateState = 4;
          applyKind = 0;
        }
      }
      else if (i == 1)
      {
        if (Wallet.getGold() <= 0L)
        {
          TipPanel.showMessage(TextTable.getText(215, "di_提示没有黄金", null));
        }
        else
        {
          openAdjustPanel(0L, Wallet.getGold(), TextTable.getText(390, "di_黄金积分", null) + TextTable.getText(391, "di_拥有黄金", null) + Wallet.getGold(), TextTable.getText(349, "di_数量", null));
          donateState = 4;
          applyKind = 1;
        }
      }
      else if (i == 2)
      {
        MenuGroup.removeGroup("sui_donate", true);
        donateState = 0;
        showTechInfo();
      }
    }
    else if (donateState == 4)
    {
      long l = updateAdjust();
      // -100 from updateAdjust means cancel and returns to currency choice. Values 0 and up are
      // the chosen amount.
      if (l == -100L)
      {
        donateState = 2;
        openDonatePanel(applyRoleName, new short[] { 10520, 10521, 2547 }, new String[] { "捐献铜钱", "捐献黄金", "返回" });
      }
      else if (l >= 0L)
      {
        donateAmount = l;
        if (applyKind == 0) {
          // Points shown: coins divided by 100, for example 250 coins gives 2 points. Gold
          // multiplied by 100, for example 3 gold gives 300 points.
          TipPanel.showType(TextTable.getText(392, "re_提示铜钱积分", new String[][] { { "数量1", "" + donateAmount }, { "积分", String.valueOf(donateAmount / 100L) } }), 0);
        } else {
          TipPanel.showType(TextTable.getText(393, "re_提示黄金积分", new String[][] { { "数量1", "" + donateAmount }, { "积分", String.valueOf(donateAmount * 100L) } }), 0);
        }
        donateState = 6;
      }
    }
    else if (donateState == 6)
    {
      int k = TipPanel.handleResult();
      if (k == 0)
      {
        // The amount is narrowed to int, so values above Integer.MAX_VALUE wrap.
        sendDonateIntegral(applyKind, (int)donateAmount);
        TipPanel.showNotice(TextTable.getText(394, "di_联网捐献积分", null));
        
        donateState = 2;
        openDonatePanel(applyRoleName, new short[] { 10520, 10521, 2547 }, new String[] { "捐献铜钱", "捐献黄金", "返回" });
      }
      else if (k == 1)
      {
        donateState = 2;
        openDonatePanel(applyRoleName, new short[] { 10520, 10521, 2547 }, new String[] { "捐献铜钱", "捐献黄金", "返回" });
      }
    }
    else if (donateState == 5)
    {
      int k = TipPanel.handleResult();
      if (k == 0)
      {
        // Only the duties whose names match 大都督, 丞相 or 国王 may add a tech point. Other duties only
        // get a message. In both cases the state returns to 0.
        if ((!GameData.getDutyName(Role.getCountryDuty()).equals(TextTable.getText(382, "di_大都督", null))) && (!GameData.getDutyName(Role.getCountryDuty()).equals(TextTable.getText(381, "di_丞相", null))) && (!GameData.getDutyName(Role.getCountryDuty()).equals(TextTable.getText(330, "di_国王", null))))
        {
          TipPanel.showMessage(TextTable.getText(396, "di_提示国王加点", null));
        }
        else
        {
          sendPointAdd(mode, 1);
          TipPanel.showNotice(TextTable.getText(395, "di_联网科技加点", null));
        }
        donateState = 0;
      }
      else if (k == 1)
      {
        donateState = 0;
      }
    }
    return j;
  }
  
  /**
   * Reads recruit data only on status 0. On other status values indexA keeps its previous value.
   */
  public static void loadRecruitSlot(String paramString)
  {
    byte status = DataReader.readByte(paramString);
    if (status == 0)
    {
      indexA = DataReader.readByte(paramString);
      // A slot byte outside 0..2 throws ArrayIndexOutOfBoundsException.
      int slot = indexA;
      // the received slot 0..2 is stored in reversed order 2..0
      indexA = (new byte[] {2, 1, 0})[slot];
      
      loadRecruit(paramString);
    }
  }
  
  /**
   * Drawing counterpart to updateDonate, using the same state numbers.
   */
  public static void dispatchDonateState()
  {
    if (donateState == 0)
    {
      showCountryInfo();
    }
    else if (donateState == 2)
    {
      drawDonatePanel((short) 213);
    }
    else if (donateState == 4)
    {
      drawAdjustBar();
    }
    else if (donateState == 5)
    {
      showCountryInfo();
      TipPanel.drawScreen();
    }
    else if (donateState == 6)
    {
      TipPanel.drawScreen();
    }
  }
  
  /**
   * Reads a leading byte that is ignored, then a message that is always shown at the end. When the
   * next byte is 0, the following byte 1 means the army was left. Otherwise optional army info
   * follows, and then flag bits: 0x2 means two army lists, 0x4 means the recruit list.
   */
  public static void applyCountryUpdate(String paramString)
  {
    DataReader.readByte(paramString);
    String str = DataReader.readString(paramString);
    if (DataReader.readByte(paramString) == 0) {
      if (DataReader.readByte(paramString) == 1)
      {
        GameData.setArmyId(-1L);
        armyResetStamp = GameData.getArmyStamp();
        if (armyStage == 3) {
          initLayout();
        }
        resetFirstList();
      }
      else
      {
        if (DataReader.readBoolean(paramString))
        {
          GameData.readArmyInfo(paramString);
          loadPointData(paramString);
        }
        byte i = DataReader.readByte(paramString);
        if ((i & 0x2) == 2)
        {
          loadArmy(paramString);
          loadArmy(paramString);
        }
        if ((i & 0x4) == 4) {
          loadRecruit(paramString);
        }
      }
      // After a successful update the shown army index toggles between 0 and 1. Other values are
      // left unchanged.
      if (armyIndex2 == 0) {
        armyIndex2 = 1;
      } else if (armyIndex2 == 1) {
        armyIndex2 = 0;
      }
      ItemList.clearItems("armymember");
    }
    TipPanel.showType(str, 1);
  }
}

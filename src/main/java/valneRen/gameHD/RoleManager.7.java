package valneRen.gameHD;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.Archive;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.data.Language;
import valneRen.data.Role;
import valneRen.data.RoleStatusData;
import valneRen.data.ScriptPageCache;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.game.GameState;
import valneRen.game.StudyPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;
import valneRen.net.PacketBuffer;

public class RoleManager
{
  static int panelWidth1 = 400;
  static int panelWidth2 = 480;
  static boolean needsRefresh = false;
  static boolean requestPending = false;
  static int itemHeight = 0;
  static int trendKind = 0;
  static short[] buttonRect2 = null;
  static int officerTroopTotal;
  static int woundedTotal = 0;
  static int cityTroopTotal = 0;
  static int pageColumns = 0;
  public static boolean isMainMenu = false;
  static int achieveIndex = 0;
  static int lastRow = 0;
  static byte callDisplayState = 0;
  static boolean pendingLayout = false;
  static long lastTimeStamp = 0L;
  static long lastRequestTime = 0L;
  static boolean callInputMode;
  static byte achieveShowMode;

  static void drawTrendsSummary()
  {
    String[] arrayOfString1 = new String[7];
    int j = 0;
    int k = 0;
    int m = 0;
    int n = 0;
    int i1 = 0;
    // The totals are reset on every draw because the loop adds to them instead of assigning.
    lastRow = 0;
    cityTroopTotal = 0;

    long[] arrayOfLong = ScriptPageCache.getCitySlots();
    for (int i5 = 0; i5 < arrayOfLong.length; i5++)
    {
      // Negative slot values are skipped, so an empty slot adds nothing to any total.
      if (arrayOfLong[i5] >= 0L)
      {
        int i6 = ScriptPageCache.indexOf(arrayOfLong[i5]);

        j += ScriptPageCache.getBuildQueueUsed(i6);
        k += ScriptPageCache.getBuildQueueMax(i6);
        m += ScriptPageCache.getRecruitQueueUsed(i6);
        n += ScriptPageCache.getRecruitQueueMax(i6);

        // These read the same global research values for every city, so only the values from the
        // last valid slot are kept. Both stay 0 when no slot is valid.
        achieveIndex = ScriptPageCache.getResearchQueueUsed();
        lastRow = ScriptPageCache.getResearchQueueMax();
        int[] arrayOfInt1 = ScriptPageCache.getWounded(i6);
        for (int i7 = 0; i7 < arrayOfInt1.length; i7++)
          i1 += arrayOfInt1[i7];
        int[][] arrayOfInt = ScriptPageCache.getCityTroops();
        int [] arrayOfInt2 = arrayOfInt[i6];
        for (int i8 = 0; i8 < arrayOfInt2.length; i8++)
          cityTroopTotal += arrayOfInt2[i8];
      }
    }
    int i3 = 0;
    for (int i4 = 0; i4 < GeneralData.listGenerals(0).length; i4++)
    {
      i3 += Archive.getTroopsById(GeneralData.listGenerals(0)[i4]);
    }
    officerTroopTotal = i3;
    woundedTotal = i1;
    arrayOfString1[0] = (Language.lookup(712, "di_建筑队列", null) + ": ");
    arrayOfString1[1] = (Language.lookup(1804, "di_标题征兵队列", null) + ": ");
    arrayOfString1[2] = (Language.lookup(1799, "di_标题研究队列", null) + ": ");
    arrayOfString1[3] = (Language.lookup(710, "di_将领", null) + ": ");
    arrayOfString1[4] = (Language.lookup(1982, "di_标题俘虏", null) + ": ");
    arrayOfString1[5] = (Language.lookup(1981, "di_标题兵力", null) + ": ");
    arrayOfString1[6] = (Language.lookup(945, "di_伤兵", null) + ": ");

    String[] arrayOfString2 = new String[7];
    arrayOfString2[0] = (j + "/" + k);
    arrayOfString2[1] = (m + "/" + n);
    arrayOfString2[2] = (achieveIndex + "/" + lastRow);
    arrayOfString2[3] = (GeneralData.listGenerals(0).length + "/" + Role.getRoleNumMax());
    arrayOfString2[4] = (GeneralData.listGenerals(1).length + "/" + Role.getRoleNumMax());
    // Troops is the sum of troops held in cities and troops led by generals from list 0. Both
    // totals are kept in statics for the per-city view.
    arrayOfString2[5] = ("" + (cityTroopTotal + officerTroopTotal));
    arrayOfString2[6] = ("" + i1);
    int i9 = ShopHelper.getRowHeight(2);
    // The free height is split into 5 equal gaps around 4 rows of height i9, less 5 pixels. The
    // left column uses 3 of those rows and the right column uses 4.
    int i10 = (buttonRect2[3] - 10 - GameDialogs.lineHeight - i9 * 4) / 5 - 5;
    int i11 = buttonRect2[1] + GameDialogs.lineHeight + 5 + i10;
    // This centres the font within a row of height i9.
    int i12 = i11 + (i9 - Graphics.getFontHeight()) / 2;
    int i13 = buttonRect2[0] + 10;
    // The right column starts at the horizontal midpoint of the panel, plus the same 10-pixel
    // margin as the left column.
    int i14 = buttonRect2[0] + buttonRect2[2] / 2 + 10;
    Graphics.setColor(3381657);
    Graphics.drawString(arrayOfString1[0], i13, i12, 0);
    Graphics.drawString(arrayOfString1[1], i13, i12 + i10 + i9, 0);
    Graphics.drawString(arrayOfString1[2], i13, i10 * 2 + i12 + i9 * 2, 0);
    Graphics.drawString(arrayOfString1[3], i14, i12, 0);
    Graphics.drawString(arrayOfString1[4], i14, i10 + i9 + i12, 0);
    Graphics.drawString(arrayOfString1[5], i14, (i10 + i9) * 2 + i12, 0);
    Graphics.drawString(arrayOfString1[6], i14, (i10 + i9) * 3 + i12, 0);
    Graphics.setColor(15204202);
    Graphics.drawString(arrayOfString2[0], Graphics.getStringWidth(arrayOfString1[0]) + i13, i12, 0);
    Graphics.drawString(arrayOfString2[1], Graphics.getStringWidth(arrayOfString1[1]) + i13, i12 + i10 + i9, 0);
    Graphics.drawString(arrayOfString2[2], i13 + Graphics.getStringWidth(arrayOfString1[2]), i10 * 2 + i12 + i9 * 2, 0);
    Graphics.drawString(arrayOfString2[3], Graphics.getStringWidth(arrayOfString1[3]) + i14, i12, 0);
    Graphics.drawString(arrayOfString2[4], Graphics.getStringWidth(arrayOfString1[4]) + i14, i10 + i9 + i12, 0);
    Graphics.drawString(arrayOfString2[5], Graphics.getStringWidth(arrayOfString1[5]) + i14, (i10 + i9) * 2 + i12, 0);
    Graphics.drawString(arrayOfString2[6], Graphics.getStringWidth(arrayOfString1[6]) + i14, (i10 + i9) * 3 + i12, 0);

    CommandGroupTable.drawGroup("CmdList_Trends");
    
    // The per-city list is drawn after the summary and its buttons, so it appears on top of them.
    if (requestPending)
      drawTrendsList();
  }

  static void initTrendsPanel()
  {
    CommandGroupTable.removeGroup("NewTrendsCMD", true);
    int i = CommandGroupTable.addGroup("NewTrendsCMD");
    // The button is added only when addGroup returns 0; any other return value leaves the group
    // without this button.
    if (i == 0) {
      int j = 0;
      SpriteCache.addWithOffsets("NewTrendsCMD" + j, 17, 2547, 2547);
      CommandGroupTable.addItem("NewTrendsCMD", "NewTrendsCMD" + j, GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - ShopHelper.getButtonWidth(17), GameDialogs.bottomY);
    }
    int k = ScriptPageCache.getCityIds().length;

    // The list rectangle is {x, y, width, height}, inset from panelRect by 5 on the left and top.
    // It is 30 narrower and 10 shorter than the panel.
    short[] arrayOfShort = { (short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10) };

    ScrollList.removeList("NewTrendsItemlist");
    if (ScrollList.addList("NewTrendsItemlist", arrayOfShort) == 0) {
      // One row of height 60 is added per city id, so row i maps to getCityIds()[i].
      for (int m = 0; m < k; m++) {
        ScrollList.addItem("NewTrendsItemlist", 60);
      }
    }
    // Resetting the selection here stops a stale index from being highlighted in a new list.
    itemHeight = 0;
  }

  static int handleTrendsInput() {
    // The close button returns before the list is updated, so a tap on it never also selects a
    // row.
    if (CommandGroupTable.hitTest("NewTrendsCMD") == 0) {
      requestPending = false;
      return -1;
    }

    itemHeight = ScrollList.update("NewTrendsItemlist");
    if (ScrollList.getItemCount("NewTrendsItemlist") > 0) {
      // values of 10000 and above mark a chosen row
      if (itemHeight >= 10000)
      {
        itemHeight -= 10000;
        if (trendKind == 0)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(1);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 1)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(1);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 2)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(1);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 3)
        {
          GeneralManagerScreen.openScreen();
        }
        else if (trendKind == 4)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(4);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 5)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(2);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        else if (trendKind == 6)
        {
          StudyPanel.resetState2();
          StudyPanel.setFief(ScriptPageCache.getCityIds()[itemHeight]);
          StudyPanel.setTab(3);
          Clock.setReturnPage(Clock.getPage());
          Clock.setPage(12);
        }
        // Clearing the flag closes the per-city list, so drawTrendsSummary stops drawing it on the
        // next frame.
        requestPending = false;
      }
      else if (itemHeight == ScrollList.getItemCount("NewTrendsItemlist"))
      {
        // A value equal to the item count is one past the last row, so it is clamped to the last
        // valid index.
        itemHeight -= 1;
      }
      else if (itemHeight <= -100)
      {
        // Values of -100 and below encode a row as -(100 + row). For example, -102 becomes row 2.
        itemHeight = (-itemHeight - 100);
      }
    }

    return -1;
  }

  static void drawTrendsList()
  {
    // trendKind must be 0–6, because this table has 7 entries and indexes the label array below.
    short s1 = (new short[] { 10486, 10487, 10488, 10489, 10490, 10491, 10492 })[trendKind];
    GameDialogs.showMessageShort(s1);

    CommandGroupTable.drawGroup("NewTrendsCMD");
    int i = ScrollList.getItemCount("NewTrendsItemlist");
    int j;
    int k;
    if (i == 0) {
      ShopHelper.drawText(Language.lookup(5, "di_列表为空", null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 13421772, 0, 0);
    } else {
      short[] arrayOfShort = ScrollList.getRow("NewTrendsItemlist");
      int m = arrayOfShort[0];
      j = arrayOfShort[1];
      k = arrayOfShort[2];
      int n = arrayOfShort[3];
      // When drawList returns false, 20 pixels are added to the row width, presumably reclaiming
      // the space a scrollbar would take.
      int i1 = k + (ScrollList.drawList("NewTrendsItemlist", m + k, j + 5, n - 10) ? 0 : 20);
      // The clip is saved so it can be restored after the rows are drawn. Everything between save
      // and restore is clipped to the list area.
      int[] arrayOfInt = Graphics.getClip();
      Graphics.setClip(m, j, i1, n);
      long[] arrayOfLong = ScriptPageCache.getCityIds();
      String[] arrayOfString = new String[7];
      arrayOfString[0] = (Language.lookup(712, "di_建筑队列", null) + ": ");
      arrayOfString[1] = (Language.lookup(1804, "di_标题征兵队列", null) + ": ");
      arrayOfString[2] = (Language.lookup(1799, "di_标题研究队列", null) + ": ");
      arrayOfString[3] = (Language.lookup(710, "di_将领", null) + ": ");
      arrayOfString[4] = (Language.lookup(1982, "di_标题俘虏", null) + ": ");
      arrayOfString[5] = (Language.lookup(1981, "di_标题兵力", null) + ": ");
      arrayOfString[6] = (Language.lookup(945, "di_伤兵", null) + ": ");

      int i2 = 60;
      // arrayOfShort[4] is subtracted from the top, so rows move up as the list scrolls.
      int i3 = j - arrayOfShort[4];
      for (int i4 = 0; i4 < i; i4++) {
        int i5 = ScrollList.getItemOffset("NewTrendsItemlist", i4);
        TipPanel.drawFramed(5, m, i3 + i5, i1, i2);
        if (itemHeight == i4) {
          ShopHelper.drawHighlight(3, m - 3, i3 + i5 - 3, i1 + 6, i2 + 6);
        }
        int i6 = ScriptPageCache.indexOf(arrayOfLong[i4]);
        short i7 = ShopHelper.getIconImage(ScriptPageCache.getIconId(0, ScriptPageCache.getLevel(i6)), 0);
        int i8 = ImageDrawer.getImageWidth(i7, 0);
        ImageDrawer.drawImage(i7, m + 5, i3 + i5 + (i2 - ImageDrawer.getImageHeight(i7, 0)) / 2, 0);
        Graphics.setColor(13421772);
        Graphics.drawString(ScriptPageCache.getName(i6) + "(" + Language.lookup(2267, "re_等级", new String[][] { { "等级", "" + ScriptPageCache.getLevel(i6) } }) + ")", m + 10 + i8, i3 + i5, 0);
        Graphics.setColor(3328089);
        if (trendKind == 0) {
          // These calls pass the row index i4, while other calls use the cache index i6.
          String str1 = ScriptPageCache.getBuildQueueCount(i4) + "/" + ScriptPageCache.getBuildQueueMax(i4);
          Graphics.drawString(arrayOfString[trendKind] + str1, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 1) {
          String str2 = ScriptPageCache.getRecruitQueueUsed(i4) + "/" + ScriptPageCache.getRecruitQueueMax(i4);
          Graphics.drawString(arrayOfString[trendKind] + str2, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 2) {
          String str3 = "";
          if (ScriptPageCache.getAcademyId(i6) != -1L) {
            // The array is sized by the research queue usage. It assumes at most that many techs
            // report state 0, or the write below will go past the end.
            int[] arrayOfInt1 = new int[ScriptPageCache.getResearchQueueUsed()];
            int i9 = 0;
            int i10 = 0;
            for (i10 = 0; i10 < ScriptPageCache.getTechIds().length; i10++) {
              if (ScriptPageCache.getTechState(ScriptPageCache.getTechIds()[i10]) == 0) {
                arrayOfInt1[(i9++)] = i10;
              }
            }
            boolean bool = false;
            byte b = 0;
            // Only the first i9 entries were filled. The remaining zeros point at tech index 0, so
            // that tech can be matched more than once.
            for (i10 = 0; i10 < arrayOfInt1.length; i10++) {
              b = ScriptPageCache.getTechIds()[arrayOfInt1[i10]];
              if (ScriptPageCache.getTechCityId(b) == arrayOfLong[i4]) {
                bool = true;
                break;
              }
            }
            if (bool) {
              str3 = Language.lookup(1827, "re_提示研究科技", new String[][] { { "科技", ScriptPageCache.getTechName(b) }, { "时间", ShopHelper.formatDuration((long) ScriptPageCache.getTechRemainingTime(b)) } });
            } else {
              // A building state of 2 means the academy is busy, so its text replaces "no research
              // queue".
              if (ScriptPageCache.getBuildingState(i6, ScriptPageCache.getBuildingIndex(ScriptPageCache.getAcademyId(i6))) == 2)
                str3 = Language.lookup(1802, "di_标题书院正在升级中", null);
              else {
                str3 = Language.lookup(1803, "di_标题无研究队列", null);
              }
            }
          }
          else {
            str3 = Language.lookup(1801, "di_标题无书院", null);
          }
          Graphics.drawString(str3, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 3) {
          String str4 = "" + GeneralData.listCityGenerals(arrayOfLong[i4], 0).length;
          Graphics.drawString(arrayOfString[trendKind] + str4, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 4) {
          String str5 = "" + GeneralData.listCityGenerals(arrayOfLong[i4], 1).length;
          Graphics.drawString(arrayOfString[trendKind] + str5, m + 10 + i8, i3 + i5 + 20, 0);
        }
        else if (trendKind == 5) {
          int i9 = 0;
          for (int i12 = 0; i12 < GeneralData.listCityGenerals(arrayOfLong[i4], 0).length; i12++) {
            long l = GeneralData.listCityGenerals(arrayOfLong[i4], 0)[i12];
            i9 = (int)(i9 + Archive.getTroops(Archive.indexOf(l)));
          }
          Graphics.drawString(arrayOfString[trendKind] + i9, m + 10 + i8, i3 + i5 + 20, 0);
          String str6 = Language.lookup(1800, "di_标题预备兵", null) + ": ";
          Graphics.drawString(str6 + ScriptPageCache.getReserveTroops(i6), m + 10 + i8, i3 + i5 + 40, 0);
        }
        else if (trendKind == 6) {
          int[] i9 = ScriptPageCache.getCityTroops()[i6];
          int i12 = 0;
          for (int i13 = 0; i13 < i9.length; i13++)
            i12 += i9[i13];
          Graphics.drawString(arrayOfString[trendKind] + i12, m + 10 + i8, i3 + i5 + 20, 0);
        }
      }

      // The clip saved earlier is restored, so later drawing is not clipped to the list area.
      Graphics.setClip(arrayOfInt[0], arrayOfInt[1], arrayOfInt[2], arrayOfInt[3]);
    }
  }

  public static void reqAchieveShowCtrl()
  {
    PacketBuffer.addPacket((short)12678, new byte[0]);
  }

  public static void respAchieveShowCtrl(String paramString)
  {
    ShopHelper.setBusy(false);

    int i = DataReader.readByte(paramString);
    String str = DataReader.readString(paramString);
    // true sets mode 2 and false sets mode 1. The success text below is chosen by the new mode.
    if (DataReader.readBoolean(paramString))
      achieveShowMode = 2;
    else {
      achieveShowMode = 1;
    }
    // Result 1 shows local success text. Any other result shows the server string instead.
    if (i == 1)
    {
      String str2 = achieveShowMode == 1 ? Language.lookup(2454, "di_隐藏成功", null) : Language.lookup(2455, "di_展示成功", null);
      TipPanel.showWithMode(str2, 1);
    }
    else
    {
      TipPanel.showWithMode(str, 1);
    }
  }

  public static void reqAchievementCont(byte paramByte1, long paramLong, short paramShort)
  {
    DataReader.beginWrite("reqAchievementCont");
    DataReader.writeByte("reqAchievementCont", paramByte1);
    DataReader.writeLong("reqAchievementCont", paramLong);
    DataReader.writeShort("reqAchievementCont", paramShort);
    byte[] arrayOfByte = DataReader.finish("reqAchievementCont");
    DataReader.endWrite("reqAchievementCont");
    PacketBuffer.addPacket((short)12674, arrayOfByte);
  }

  public static void reqAchievementList(byte paramByte, long paramLong, String paramString) {
    DataReader.beginWrite("reqAchievementList");
    DataReader.writeByte("reqAchievementList", paramByte);
    // A null filter is sent as flag 0 with an empty string, so the packet layout is the same
    // either way.
    if (paramString == null)
    {
      DataReader.writeByte("reqAchievementList", (byte)0);
      DataReader.writeLong("reqAchievementList", paramLong);
      DataReader.writeString("reqAchievementList", "");
    }
    else
    {
      DataReader.writeByte("reqAchievementList", (byte)1);
      DataReader.writeLong("reqAchievementList", paramLong);
      DataReader.writeString("reqAchievementList", paramString); 
    }
    byte[] arrayOfByte = DataReader.finish("reqAchievementList");
    DataReader.endWrite("reqAchievementList");
    PacketBuffer.addPacket((short)12672, arrayOfByte);
  }

  public static void reqActivationNickname(long paramLong) {
    DataReader.beginWrite("activationNickname");
    DataReader.writeLong("activationNickname", paramLong);
    byte[] arrayOfByte = DataReader.finish("activationNickname");
    DataReader.endWrite("activationNickname");
    PacketBuffer.addPacket((short)12676, arrayOfByte);
  }

  public static void reqCountryGetSalaryResult(String paramString)
  {
    // The response is parsed according to the subsidyFlag stored by the last reqCountryGetSubsidy
    // call. This works only if replies arrive in request order.
    if (subsidyFlag == 0) {
      boolean bool = DataReader.readBoolean(paramString);
      DataReader.readByte(paramString);
      lastTimeStamp = DataReader.readLong(paramString);
      lastRequestTime = DataReader.readLong(paramString);
      if (bool)
        callDisplayState = 1;
      else {
        callDisplayState = 2;
      }
      // Roles with duty type 4 or higher, or responses with the flag set, clear the timestamps and
      // need no refresh. Only the remaining case sets needsRefresh.
      if ((Role.getCountryDutytype() >= 4) || (callDisplayState != 2))
      {
        lastTimeStamp = 0L;
        lastRequestTime = 0L;
        needsRefresh = false;
      }
      else
      {
        needsRefresh = true;
      }
      // The same needsRefresh value is saved twice, then used to make the dialog modal.
      GameState.saveStartInfo(Role.getId(), ScreenInfo.getScreenId(), needsRefresh, needsRefresh);

      GameDialogs.setModal(needsRefresh);
    } else {
      callDisplayState = 1;
      lastTimeStamp = 0L;
      lastRequestTime = 0L;

      DataReader.readByte(paramString);
      DataReader.readByte(paramString);
      String str = DataReader.readString(paramString);
      Role.setCoin(DataReader.readLong(paramString));
      Role.setFood(DataReader.readLong(paramString));

      ShopHelper.showMessage(str, 1);
      // DataLoader reads the rest of the payload, so it must run after the fields above have been
      // consumed.
      DataLoader.load(paramString);
    }
    // The pending layout flag is cleared on both branches.
    pendingLayout = false;
  }

  static int subsidyFlag = 0;
  /**
   * The flag is stored before sending so the reply handler knows which response layout to parse.
   */
  public static void reqCountryGetSubsidy(int paramInt) {
    subsidyFlag = paramInt;
    DataReader.beginWrite("reqCountryGetSubsidy");
    DataReader.writeByte("reqCountryGetSubsidy", (byte)paramInt);
    byte[] arrayOfByte = DataReader.finish("reqCountryGetSubsidy");
    DataReader.endWrite("reqCountryGetSubsidy");
    PacketBuffer.addPacket((short)12619, arrayOfByte);
  }

  public static void reqNicknameList(long paramLong, String paramString) {
    DataReader.beginWrite("reqNicknameList");
    if (paramString == null)
    {
      DataReader.writeByte("reqNicknameList", (byte)0);
      DataReader.writeLong("reqNicknameList", paramLong);
      DataReader.writeString("reqNicknameList", "");
    }
    else
    {
      DataReader.writeByte("reqNicknameList", (byte)1);
      DataReader.writeLong("reqNicknameList", paramLong);
      DataReader.writeString("reqNicknameList", paramString); 
    }
    byte[] arrayOfByte = DataReader.finish("reqNicknameList");
    DataReader.endWrite("reqNicknameList");
    PacketBuffer.addPacket((short)12675, arrayOfByte);
  }

  public static void reqRoleStatusListResult(String paramString) {
    // Results are drawn only while page 75 is showing tab 3 of the main menu. Otherwise the
    // payload is left unread.
    if ((Clock.getPage() == 75) && (TabManager.getSelectedIndex("roleMainlablepanel") == 3) && (isMainMenu)) {
      drawGroupTitle(paramString);

      flushStateList();
    }
    callInputMode = false;
  }

  public static void reqRoleStatusSet(int paramInt1, int paramInt2, int paramInt3)
  {
    DataReader.beginWrite("reqRoleStatusSet");
    // The int id is widened to a long for the wire format.
    DataReader.writeLong("reqRoleStatusSet", (long)paramInt1);
    DataReader.writeShort("reqRoleStatusSet", (short)paramInt2);
    DataReader.writeByte("reqRoleStatusSet", (byte)paramInt3);
    byte[] arrayOfByte = DataReader.finish("reqRoleStatusSet");
    DataReader.endWrite("reqRoleStatusSet");
    PacketBuffer.addPacket((short)4418, arrayOfByte);
  }

  public static void reqRoleStatusSetResult(String paramString)
  {
    byte b = DataReader.readByte(paramString);

    // Status data is read before the title and list are redrawn, because both use it.
    RoleStatusData.read(paramString);

    drawGroupTitle(paramString);

    flushStateList();

    // Code 0 means success. Known error codes map to text, and any other nonzero code shows an
    // empty message.
    if (b == 0)
      ShopHelper.setBusy(false);
    else
      ShopHelper.showMessage(b == 1 ? Language.lookup(905, "di_提示道具不足", null) : b == 2 ? Language.lookup(1830, "di_提示开启条件不足", null) : b == 4 ? Language.lookup(1831, "di_提示开启失败", null) : b == 5 ? Language.lookup(1129, "di_联网超时", null) : b == -1 ? Language.lookup(1832, "di_提示没有指定效果", null) : b == -2 ? Language.lookup(1859, "di_提示拥有状态", null) : "", 0);
  }
}

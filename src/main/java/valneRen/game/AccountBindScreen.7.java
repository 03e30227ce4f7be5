package valneRen.game;

import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.ServerSession;
import valneRen.data.Language;
import valneRen.game.comUI.RollField;

public class AccountBindScreen
{
  static final int BACKGROUND_IMAGE_ID = 1622;
  public static int panelHeight;
  public static final int PADDING = 15;
  static final short TITLE_IMAGE_ID = 1692;
  public static int state;
  static int accountLabelWidth;
  static int activityPageStart;
  static int detailRowCount;
  static final short footerId = 1720;
  public static byte treatyStep;
  public static final byte TYPE_NORMAL = 0;
  static String accountName2;
  static String challengeText;
  static int[] cardIds;
  static int cardCount;
  static int cardIndex;
  static String[] chatTitles;
  static byte[] buffer;
  static String[][] entryNames;
  static String[][] entryTips;
  static String[][] accountNames;
  static String[][] entryDescs;
  static byte[][] entryFlags;
  static int[][] entryLevels;
  static int[][] entryCounts;
  static String[][] entryTypes;
  static String[][] entryGroups;
  static String[][][] entryPaths;
  public static String activityName;
  static short[] buffIds;
  static byte buffLevel;
  static byte buffTier;
  static short[] buffValues;
  static int buffCount;
  static long lastTick;
  static String mailTitle;
  public static String helpFooter;
  public static int cursorFrame;
  public static int currentPage;
  public static final int BUTTON_GAP = 54;
  public static final int CODE_58 = 58;
  private static final int fontHeight = Graphics.getFontHeight();
  static int screenWidth2 = ScreenInfo.getWidth();
  static int screenHeight2 = ScreenInfo.getHeight();
  static int fontHeight2 = Graphics.getFontHeight();
  static int buttonGapX = iconIds * 2 + 40;
  static int baseOffset = iconIds * 2 + 60;
  static int buttonHeight = TipPanel.iconHeight(8);
  static String listKey = "registList";
  static String registCmdName = "registCmd";
  public static byte RESULT_OK2 = 0;
  public static byte RESULT_FAIL = 1;
  public static byte RESULT_RETRY2 = 2;
  public static byte loginState = 3;
  public static byte RESULT_ERROR = -100;
  static String defaultServerName = "《热血帝王.三国》";
  public static final String[] agreementLabels = { Language.getText(1543, "", new String[][] { { "", "" + defaultServerName } }) };
  public static byte pageIndex = 0;
  public static byte ACTIVATION_TYPE = 0;
  static boolean busy = false;
  static byte errorTimeout = 0;
  static final int[] colorTable = { GameDialogs.colors[2], GameDialogs.colors[2], 16711680, 16776960, 65280 };

  // buffLevel: 0 = partition list, 1 = bottom menu, 2 = most recent server
  static int updatePartitionSelect()
  {
    int areaStart = 3;
    boolean charConfirmed = false;
    int r = TipPanel.checkState();
    if (r == 0)
    {
      byte oldTier = buffTier;
      buffTier = (byte)valneRen.game.comUI.TabControl.getSelectedIndex("LoginPartition");

      valneRen.game.comUI.TabControl.updateTabs("LoginPartition", 3);

      buffTier = (byte)((byte)valneRen.game.comUI.TabControl.getSelectedIndex("LoginPartition") + 1);
      if (oldTier == buffTier)
      {
        if (InputState.isKeyPressed(131072))
        {
          buffLevel = 1;
          TipPanel.markTime();
          valneRen.game.comUI.MenuGroup.setFocusIndex("LoginPartition", 0);
          InputState.clearKeys();
        }
        else if (InputState.isKeyPressed(262144))
        {
          buffLevel = 1;
          TipPanel.markTime();
          valneRen.game.comUI.MenuGroup.setFocusIndex("LoginPartition", valneRen.game.comUI.MenuGroup.getItemCount("LoginPartition") - 1);
          InputState.clearKeys();
        }
        else
        {
          if (buffLevel == 1)
          {
            if (((InputState.isKeyReleased(2)) || (InputState.isKeyPressed(2))) && (valneRen.game.comUI.MenuGroup.getFocusIndex("LoginPartition") == valneRen.game.comUI.MenuGroup.getItemCount("LoginPartition") - 1))
            {
              InputState.clearKeys();
            }
            else if (((InputState.isKeyReleased(1)) || (InputState.isKeyPressed(1))) && (valneRen.game.comUI.MenuGroup.getFocusIndex("LoginPartition") == 0))
            {
              if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") <= 0)
                buffLevel = 2;
              else {
                buffLevel = 0;
              }
              InputState.clearKeys();
              return -1;
            }
          }
          else if (buffLevel == 2)
          {
            if (InputState.isKeyReleased(2))
            {
              if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") <= 0)
                buffLevel = 1;
              else {
                buffLevel = 0;
              }
              InputState.clearKeys();
              return -1;
            }
            if (InputState.isKeyReleased(65536))
            {
              charConfirmed = true;
              InputState.clearKeys();
            }
          }
          String strs = valneRen.game.comUI.MenuGroup.updateMenu("LoginPartition", buffLevel == 1 ? 3 : 2);

          if (strs.endsWith("2"))
            r = 2;
          else if (strs.endsWith("1"))
          {
            buffLevel = 1;
            return -1;
          }

          if (buffValues == null)
          {
            int h = screenHeight2;
            int offy = (screenHeight2 - h) / 2;
            int w = TipPanel.dialogWidth;
            if (w < 240) {
              w = TipPanel.dialogWidth;
            }
            buffValues = new short[] { (short)((screenWidth2 - w) / 2), (short)offy, (short)w, (short)h };
          }

          int ih = TipPanel.iconHeight(12);
          if (InputState.isPointerInRect(1, buffValues[0] + 10, buffValues[1] + 10 + ih + 1, buffValues[2] - 20, buffCount))
          {
            buffLevel = 2;
            TipPanel.markTime();
            InputState.clearKeys();
          }

          int el = valneRen.game.comUI.ItemList.updateList("LoginPartition", buffLevel != 0 ? 2 : areaStart);

          if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") != 0)
          {
            if (el >= 10000)
            {
              int selectedIndex = el - 10000;
              buffLevel = 0;
              charConfirmed = true;
            }
            else if (el == valneRen.game.comUI.ItemList.getItemCount("LoginPartition"))
            {
              int selectedIndex = valneRen.game.comUI.ItemList.getItemCount("LoginPartition") - 1;
              buffLevel = 1;

              InputState.clearKeys();
            }
            else if (el == -1)
            {
              buffLevel = 2;

              InputState.clearKeys();
            }
            else if (el <= -100)
            {
              int selectedIndex = -el - 100;
              buffLevel = 0;
            }
          }
        }
      }
      else
      {
        if (buffer[buffTier] < 0)
        {
          String accountDatas = "";
          for (; areaStart < buffer.length; areaStart++)
          {
            buffer[areaStart] = 100;
            accountDatas = accountDatas + chatTitles[areaStart] + (areaStart != buffer.length - 1 ? "," : "");
          }

          requestAreaTypes(accountDatas);
        }

        resetPartitionList();
      }
    }

    if ((r != 2) && (!charConfirmed)) {
      return -1;
    }

    return enterSelectedServer();
  }

  static int enterSelectedServer()
  {
    if (buffLevel == 1)
    {
      byte s = valneRen.game.comUI.MenuGroup.getFocusIndex("LoginPartition");
      if (s == 0)
      {
        state = 50;
        currentPage = 1;
        clearActivityList();
        initLayout();
      }
      else if (s == 1)
      {
        resetToMenu();

        clearServerLists();
      }
    }
    else if ((buffLevel == 0) || (buffLevel == 2))
    {
      int selectedIdx = valneRen.game.comUI.ItemList.getSelectedIndex("LoginPartition");

      String param1 = "";
      int param2 = 6;
      int param3 = 0;
      String param4 = "";
      String param5 = "";
      String[] param6 = null;
      byte param7 = 0;
      String param8 = "";
      if (buffLevel == 2)
      {
        if ((accountNames == null) || (accountNames[0] == null) || (accountNames[0].length == 0))
        {
          return -1;
        }

        param1 = entryNames[0][0];
        activityName = entryTips[0][0];
        param2 = entryLevels[0][0];
        param3 = entryCounts[0][0];
        param4 = entryDescs[0][0];
        param5 = entryGroups[0][0];
        param6 = entryPaths[0][0];
        param7 = entryFlags[0][0];
        param8 = entryTypes[0][0];
      }
      else
      {
        param1 = entryNames[buffTier][selectedIdx];
        activityName = entryTips[buffTier][selectedIdx];
        param2 = entryLevels[buffTier][selectedIdx];
        param3 = entryCounts[buffTier][selectedIdx];
        param4 = entryDescs[buffTier][selectedIdx];
        param5 = entryGroups[buffTier][selectedIdx];
        param6 = entryPaths[buffTier][selectedIdx];
        param7 = entryFlags[buffTier][selectedIdx];
        param8 = entryTypes[buffTier][selectedIdx];
      }

      ServerSession.setClientId(param5);
      ServerSession.setApiVersion(param8);

      if (param2 > ServerSession.getPlayerLevel())
      {
        showSelectPopup(29);
      }
      else if (param7 == 0)
      {
        ServerSession.setSessionKey(param4);

        TipPanel.showNotice(Language.getText(1465, "", null));
        requestCharacterInfo(activityName);
      }
      else
      {
        enterGameServer(param1, param2, param3, param4, param5, param6, param7);
      }
    }
    return -1;
  }

  static void drawLoginPanel()
  {
    if (busy) GameDialogs.clearBakImage();

    ImageDrawer.drawImage(1622, (screenWidth2 - ImageDrawer.getWidth(1622, 0)) / 2, (screenHeight2 - ImageDrawer.getHeight(1622, 0)) / 2, 0);

    int s = TipPanel.dialogWidth;
    int h = screenHeight2;

    TipPanel.drawFramed(1, (screenWidth2 - s) / 2, 0, s, h);

    valneRen.game.comUI.TabControl.drawTabs("LoginPartition");

    TipPanel.drawFramed(5, buffIds[0], buffIds[1], buffIds[2], buffIds[3]);

    if (buffValues == null)
    {
      int h2 = screenHeight2;
      int offy2 = (screenHeight2 - h2) / 2;
      int w2 = TipPanel.dialogWidth;
      if (w2 < 240) {
        w2 = TipPanel.dialogWidth;
      }

      buffValues = new short[] { (short)((screenWidth2 - w2) / 2), (short)offy2, (short)w2, (short)h2 };
    }

    int ih = TipPanel.iconHeight(12);

    TipPanel.drawLabelSlot(buffValues[0] + 10, buffValues[1] + 10, 12, buffValues[2] - 20, "", false);
    ImageDrawer.drawImage(1700, buffValues[0] + 15, buffValues[1] + 10 + (ih - ImageDrawer.getHeight(1700, 0)) / 2, 0);

    TipPanel.drawFramed(5, buffValues[0] + 10, buffValues[1] + 10 + ih + 1, buffValues[2] - 20, buffCount);
    if (buffLevel == 2)
    {
      TipPanel.drawFramed(3, buffValues[0] + 10 - 2, buffValues[1] + 10 + ih + 1 - 3, buffValues[2] - 20 + 6, buffCount + 6);
    }

    if ((accountNames == null) || (accountNames[0] == null) || (accountNames[0].length == 0))
    {
      TipPanel.drawOutlinedText(Language.getText(1439, "", null), buffValues[0] + 10 + 10, buffValues[1] + 10 + ih + 1 + (25 + 3 - fontHeight2) / 2, 8321219, 0, 0);
    }
    else {
      if (GameDialogs.bakDirty)
        TipPanel.drawText(accountNames[0][0], buffValues[0] + 10 + 10, buffValues[1] + 10 + ih + 1 + (25 - fontHeight2) / 2, 0, 8321219);
      else {
        RollField.draw("ServerRecentlyName", accountNames[0][0], buffValues[0] + 10 + 10, buffValues[1] + 10 + ih + 1 + (25 - fontHeight2) / 2, buffValues[2] - 20 - 10, (buffLevel == 2) && (Graphics.stringWidth(accountNames[0][0]) > buffValues[2] - 20 - 10), 8321219);
      }

      String strs = statusLabels[entryFlags[0][0]];
      TipPanel.drawOutlinedText(strs, buffValues[0] + 10 + 10 + (buffValues[2] - 20 - 10) - 5 - Graphics.stringWidth(strs), buffValues[1] + 10 + ih + 1 + (25 - fontHeight2) / 2, colorTable[entryFlags[0][0]], 0, 0);
    }

    if (valneRen.game.comUI.ItemList.getItemCount("LoginPartition") <= 0)
    {
      if (buffTier == -1) buffTier = 0;

      byte b = buffer[buffTier];
      TipPanel.drawOutlinedText(b == 0 ? Language.getText(1440, "", null) : b == 100 ? Language.getText(1441, "", null) : Language.getText(1442, "", null), buffIds[0] + 10, buffIds[1] + 5, 8321219, 0, 0);
    }
    else
    {
      if (buffTier == -1) buffTier = 0;

      valneRen.game.comUI.ItemList.drawScrollBar("LoginPartition", buffIds[0] + buffIds[2] - 10, buffIds[1] + 7, buffIds[3] - 14);

      int[] oldClip = Graphics.getClip();
      Graphics.setClip(buffIds[0], buffIds[1], buffIds[2], buffIds[3] - 6);

      short offsetY = valneRen.game.comUI.ItemList.getBounds("LoginPartition")[4];
      int el = valneRen.game.comUI.ItemList.getBounds("LoginPartition")[5] / valneRen.game.comUI.ItemList.getItemCount("LoginPartition");
      int param = el - 3;
      int param2 = buffIds[2] - Graphics.stringWidth(statusLabels[0]) - 30;
      int x = buffIds[2] - 15;
      int px = buffIds[0] + 3;
      int py = buffIds[1] + 3;

      for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("LoginPartition"); i++)
      {
        int y = valneRen.game.comUI.ItemList.getItemY("LoginPartition", i) - offsetY;
        if ((y + param <= 0) || (y > buffIds[1] + buffIds[3]))
          continue;
        boolean isSelected = (valneRen.game.comUI.ItemList.getSelectedIndex("LoginPartition") == i) && (buffLevel == 0);
        if ((buffTier == 0) && (i >= accountNames[buffTier].length))
        {
          TipPanel.drawOutlinedText(Language.getText(1439, "", null), px + 5, py + y + (param - fontHeight) / 2, 8321219, 0, 0);
        }
        else  {
          if (GameDialogs.bakDirty)
            TipPanel.drawText(accountNames[buffTier][i], px + 5, py + y + (param - fontHeight) / 2, 0, 8321219);
          else {
            RollField.draw("targetName" + i, accountNames[buffTier][i], px + 5, py + y + (param - fontHeight) / 2, param2, (isSelected) && (Graphics.stringWidth(accountNames[buffTier][i]) > param2), 8321219);
          }
          String strs = statusLabels[entryFlags[buffTier][i]];
          TipPanel.drawOutlinedText(strs, px + x - 5 - Graphics.stringWidth(strs), py + y + (param - fontHeight) / 2, colorTable[entryFlags[buffTier][i]], 0, 0);
        }

        TipPanel.drawLabelSlot(px + 5, py + y + 25, 10, x - 10, "", false);

        if (isSelected)
        {
          TipPanel.drawFramed(3, px - 2, py + y - 3, x + 6, param + 9);
        }
      }

      Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    valneRen.game.comUI.MenuGroup.drawMenu("LoginPartition", buffLevel == 1, true);

    int charW = TipPanel.charWidth(5);
    int charH = TipPanel.getHeightOf(5);

    int offy2 = (buttonHeight - ImageDrawer.getHeight(8289, 0)) / 2;
    int offx2 = (baseOffset - charW * 4 - ImageDrawer.getWidth(8289, 0)) / 2;
    int x2 = valneRen.game.comUI.MenuGroup.getItemX("LoginPartition", "PartitionAccount");
    int y2 = valneRen.game.comUI.MenuGroup.getItemY("LoginPartition", "PartitionAccount");
    ImageDrawer.drawImage(8289, offx2 + x2, offy2 + y2, 0);
    offy2 = (buttonHeight - charH) / 2;

    TipPanel.drawFrameItem(14, 5, baseOffset + x2 - charW * 4, y2 + offy2);
    TipPanel.drawNumberRow(5, cursorFrame, -1, baseOffset + x2 - charW * 3, y2 + offy2, true);
    TipPanel.drawFrameItem(15, 5, baseOffset + x2 - charW * 2, y2 + offy2);

    if (busy)
    {
      busy = false;
      GameDialogs.flushBak();
    }
  }

  static void resetPartitionList()
  {
    busy = true;
    GameDialogs.saveBak(true);
    valneRen.game.comUI.ItemList.clearItems("LoginPartition");

    int n = entryNames[buffTier].length;
    if ((buffTier == 0) && (entryNames[buffTier].length < 3) && (entryNames[buffTier].length > 0)) {
      n = 3;
    }
    if (n == 0) buffLevel = 2;

    for (int i = 0; i < n; i++)
    {
      valneRen.game.comUI.ItemList.addItem("LoginPartition", 25);
    }

    valneRen.game.comUI.ItemList.setSelectedIndex("LoginPartition", 0);
  }

  public static void beginWaitForLogin()
  {
    state = 58;
    errorTimeout = 1;
    openCharacterPanel();
    lastTick = -1L;
    accountName2 = null;
  }

  public static int updateLoginState()
  {
    int result = 0;
    if (errorTimeout == 0)
    {
      int challengeState = checkChallengeState();
      if (challengeState == 0)
      {
        errorTimeout = 1;
      }
      else if (challengeState == 1)
      {
        if ((helpFooter != null) && (!helpFooter.equals("")))
        {
          errorTimeout = 2;

          CountryPage.showIllustration(helpFooter);
        }
        else
        {
          openInstruction();
          TipPanel.showNotice(Language.getText(1683, "", null));
        }
      }
    }
    else if (errorTimeout == 1)
    {
      long time = handleCharacterInput();
      if (time == 0L)
      {
        lastTick = -1L;
        return result;
      }if (time > 0L)
      {
        lastTick = time;
        buildChallengeDialog();

        errorTimeout = 0;
      }
    }
    else if (errorTimeout == 2)
    {
      if (CountryPage.updateIllu() == 0)
      {
        errorTimeout = 0;
      }
    }
    else if (errorTimeout == 3)
    {
      int r = TipPanel.handleResult();
      if (r == 0)
      {
        if ((mailTitle == null) || (mailTitle.equals("")))
        {
          TipPanel.showMessage(Language.getText(1516, "", null));
        }
        else if ((accountName2 == null) || (accountName2.equals("")))
        {
          TipPanel.showMessage(Language.getText(1517, "", null));
        }
        else
        {
          if (lastTick >= 0L)
          {
            TipPanel.showNotice(Language.getText(1466, "", null));
            sendMoveData(mailTitle, lastTick, accountName2);
            return result;
          }
          else
          {
            TipPanel.showMessage(Language.getText(1518, "", null));
          }
        }
      }
      else if (r == 1) {
        errorTimeout = 0;
      }
    }
    else if (errorTimeout == 4)
    {
      int r = TipPanel.handleResult();
      if (r == 0)
      {
        int idx = -1;
        for (int i = 0; i < entryTips[2].length; i++)
        {
          if (accountName2.equals(entryTips[2][i]))
          {
            idx = i;
            break;
          }
        }

        if (idx >= 0)
        {
          String gameServerInfoPath = entryNames[2][idx];
          int i = entryLevels[2][idx];
          int level = entryCounts[2][idx];
          String code2 = entryDescs[2][idx];
          String suid = entryGroups[2][idx];
          String[] type2 = entryPaths[2][idx];
          byte pType = entryFlags[2][idx];

          activityName = entryTips[2][idx];
          enterGameServer(gameServerInfoPath, i, level, code2, suid, type2, pType);

          return -1;
        }
        TipPanel.showMessage(Language.getText(1519, "", null));
        return 0;
      }if (r == 1) {
        return 0;
      }
    }
    return -1;
  }

  public static void tickLoginState()
  {
    if (errorTimeout == 0) drawChallenge();
    else if (errorTimeout == 1) drawCharacterList();
    else if (errorTimeout == 2) CountryPage.drawIllustration(null, (short)3540);
    else if ((errorTimeout == 3) || (errorTimeout == 4)) TipPanel.drawScreen();
  }

  public static void buildChallengeDialog()
  {
    String[] strs = { "", "" };

    valneRen.game.comUI.MenuGroup.removeGroup("ChallengeOneCom", true);
    valneRen.game.comUI.CommandBuffer.addCommandEx(strs[1], 8, 3540, 3540, "", buttonGapX * 4 / 3);
    valneRen.game.comUI.CommandBuffer.addCommandEx(strs[0], 8, 2547, 2547, "", buttonGapX);

    if (valneRen.game.comUI.MenuGroup.addGroup("ChallengeOneCom") == 0)
    {
      valneRen.game.comUI.MenuGroup.addRollItem("ChallengeOneCom", strs[1], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight);

      valneRen.game.comUI.MenuGroup.addRollItem("ChallengeOneCom", strs[0], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonGapX, TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight);
    }

    valneRen.game.comUI.ItemList.resetList("ChallengeOneCom");

    int textHeight = TipPanel.wrapHeight(challengeText, TipPanel.dialogWidth - 10 * 2);
    if (textHeight < 30 * 2) {
      textHeight = 30 * 2;
    }
    cardIndex = (textHeight + 10);

    int param3 = TipPanel.dialogWidth - 15;
    int param4 = TipPanel.listBottom - 25 - buttonHeight - cardIndex - fontHeight2;
    if ((valneRen.game.comUI.ItemList.createList("ChallengeOneCom", new short[] { (short)(TipPanel.dialogX + 15 / 3), (short)(TipPanel.listY + 15 + cardIndex + fontHeight2), (short)param3, (short)param4 }) == 0) && (cardIds != null))
    {
      for (int idx = 0; idx < cardIds.length; idx++)
      {
        valneRen.game.comUI.ItemList.addItem("ChallengeOneCom", 30);
      }

    }

    cardCount = 0;
  }
}

package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.TabControl;

public class CityPanel
{
  public static long lastTick;
  static byte cityIndex;
  static final byte TYPE_ONE = 1;

  static final byte TYPE_TWO = 2; static final byte KEY_CODE_K = 75; static final byte KEY_CODE_I = 73; static byte mode;

  static final String neighborKey = "neighbor";

  static int guardCount;
  static int joinCount;
  static final int NONE_INDEX = 0;

  static final String manageKey = "manage";

  static int manageSelected;

  static final byte CODE_99 = 99;

  static final byte CODE_98 = 98;

  static final byte CODE_97 = 97;

  static final byte CODE_96 = 96;

  static final byte CODE_95 = 95;

  static final byte CODE_94 = 94;

  static final byte CODE_93 = 93;

  static final byte KEY_CODE_M = 77;

  static long cityId3;

  static String cityName2;

  public static boolean competitionOpen;

  static int pageCounter;

  static int cityTab;

  static int[] secondButtonRect;

  static boolean alreadyVoted;

  static int[] joinListBounds;

  static int compMenuIndex;

  static int rowHeight;

  static int selectedRow;

  static int garrisonCount;

  static int selectedSlot;

  static int lastListSize;
  public static int[] buttonRectMain;
  static int optionSelected;
  static boolean hasNoWait;
  static int activeTab;
  static int stateCode;
  static int joinListMode;
  static int accessListState;
  static byte inputResult;
  static int[] confirmRect;
  static int[] backRect;
  static int[] detailButtonRect;
  static int[] primaryRect;
  static int detailState;
  static int listState;
  static int[] supportRect;
  public static String popupTitle;
  static int battleSubState;
  static int battleMode;
  static long expireTime;
  static int firstSlotType;
  static String[] guardNames;
  static short[] itemRefs;
  static byte[] levels;
  static short[] primaryRanks;
  static String[] roleNames;
  static short[] bonusCosts;
  static byte[] bonusKinds;
  static short[] bonusAmounts;
  static int battleCount;
  static int subTimer;
  static String[] campaignNames;
  static short[] campaignIcons;
  static byte[] campaignLevels;
  static int[] campaignTroops;
  /**
   * Computed once at class load from screenWidth, so it does not follow later screen changes; at a
   * width of 240 this is 5.
   */
  static int sidePadding = CityPanel.screenWidth * 5 / 240;
  /**
   * With sidePadding 5 this is 50 (5 * 2 + 40); wideWidth is 70 by the same rule.
   */
  static int narrowWidth = CityPanel.sidePadding * 2 + 40;
  static int wideWidth = CityPanel.sidePadding * 2 + 60;
  static int minorGap = 2;
  static int majorGap = 7;
  public static boolean busy2 = false;
  static boolean adjustPending = false;
  static final short[] optionTextIds = { 6759, 6760, 6761, 6762, 6764, 6765, 12041 };
  static byte maxEntries = 100;

  static void drawPrimaryPanel()
  {
    PanelLayout.beginPanel((short)294);
    short i3;
    int sfr;
    int ffr;
    int pnr;
    int i;
    // Tabs 0, 1 and 2 read different parallel arrays: the bonus arrays indexed by lastListSize,
    // the campaign arrays indexed by selectedSlot, and the guard arrays at entry 0. The drawing
    // below must use the same pairing.
    if (activeTab == 0) {
      i3 = DrawUtil.pickIcon(bonusCosts[lastListSize], 0);
    } else if (activeTab == 1) {
      i3 = DrawUtil.pickIcon(campaignIcons[selectedSlot], 0);
    } else if (activeTab == 2) {
      i3 = DrawUtil.pickIcon(itemRefs[0], 0);
    } else i3 = 0;
    sfr = ImageDrawer.getImageHeight(i3, 0);
    ffr = ImageDrawer.getImageWidth(i3, 0);

    pnr = PanelLayout.panelRect[4] + 5;
    ImageDrawer.drawImage(2529, PanelLayout.panelRect[0] + 5, pnr, 0);
    i = ImageDrawer.getImageHeight(2468, 0);
    pnr += i + 5;
    DrawUtil.drawIconBox(primaryRect[0], primaryRect[1], 40, primaryRect[2], 2547, detailState == 4);
    if (alreadyVoted) {
      DrawUtil.drawIconBox(detailButtonRect[0], detailButtonRect[1], 40, detailButtonRect[2], 2669, detailState == 3);
    }
    DrawUtil.drawIconBox(backRect[0], backRect[1], 8, backRect[2], 3254, detailState == 1);

    int li1 = PanelLayout.panelRect[0] + 10;

    DrawUtil.drawFrame(5, confirmRect[0], confirmRect[1], confirmRect[2], confirmRect[3]);
    ImageDrawer.drawImage(i3, li1 + 5, confirmRect[1] + (confirmRect[3] - sfr) / 2, 0);
    if (activeTab == 0)
    {
      DrawUtil.drawText(roleNames[lastListSize] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", bonusKinds[lastListSize] + "" } }) + ")", sidePadding + (li1 + ffr), pnr, 0, detailState == 0 ? 3381657 : PanelLayout.colors[2]);
      DrawUtil.drawText(TextTable.getText(224, "di_官职", null) + GameData.formatNumber(bonusAmounts[lastListSize]), sidePadding + (li1 + ffr), pnr + Graphics.getFontHeight(), 0, detailState == 0 ? 8321219 : PanelLayout.colors[2]);
    }
    else if (activeTab == 2)
    {
      DrawUtil.drawText(guardNames[0] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", levels[0] + "" } }) + ")", sidePadding + (li1 + ffr), pnr, 0, detailState == 0 ? 3381657 : PanelLayout.colors[2]);
      DrawUtil.drawText(TextTable.getText(224, "di_官职", null) + GameData.formatNumber(primaryRanks[0]), sidePadding + (li1 + ffr), pnr + Graphics.getFontHeight(), 0, detailState == 0 ? 8321219 : PanelLayout.colors[2]);
    }
    else if (activeTab == 1)
    {
      DrawUtil.drawText(campaignNames[selectedSlot] + "(" + TextTable.getText(32, "res_将领等级", new String[][] { { "等级", campaignLevels[selectedSlot] + "" } }) + ")", sidePadding + (li1 + ffr), pnr, 0, detailState == 0 ? 3381657 : PanelLayout.colors[2]);
      DrawUtil.drawText(TextTable.getText(275, "di_参与部队", null) + campaignTroops[selectedSlot], sidePadding + (li1 + ffr), pnr + Graphics.getFontHeight(), 0, detailState == 0 ? 8321219 : PanelLayout.colors[2]);
    }

    pnr += confirmRect[3];
    ImageDrawer.drawImage(2528, PanelLayout.panelRect[0] + 5, (DrawUtil.heightOf(8) + 10 - i) / 2 + pnr, 0);
    pnr += i + 5 + 5;
    short[] rect = ItemList.getListMetrics("ComperDeatilList");
    if (ItemList.getItemCount("ComperDeatilList") == 0)
    {
      DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, rect[1], PanelLayout.panelRect[2] - 10, rect[3]);
      DrawUtil.drawLabel(TextTable.getText(5, "di_列表为空", null), rect[0] + 5, rect[1] + 5, 13421772, 0, 0);
    }
    else
    {
      short x = rect[0]; short y = rect[1]; 
      short w = rect[2]; short h = rect[3]; int it = rowHeight;

      // drawList returns false when it draws no scroll bar; the rows then widen by 20 pixels into
      // the space the bar would use.
      int rw = w + (ItemList.drawList("ComperDeatilList", x + w, y + 5, h - 10) ? 0 : 20);

      DrawUtil.drawText(TextTable.getText(274, "di_支持数", null) + garrisonCount, (PanelLayout.panelRect[2] - Graphics.getTextWidth(TextTable.getText(274, "di_支持数", null) + garrisonCount)) / 2 + PanelLayout.panelRect[0], primaryRect[1] + (primaryRect[3] - Graphics.getFontHeight()) / 2, 0, 3407667);
      int[] ia = Graphics.saveClip();

      Graphics.setClip(x, y, rw, h);
      int syy = rect[4];
      // The visibility margin is one row's share of the list height less 3, so a row counts as
      // visible until it has scrolled up by more than that margin.
      int citydxxxx = rect[5] / ItemList.getItemCount("ComperDeatilList") - 3;

      for (int i1 = 0; i1 < ItemList.getItemCount("ComperDeatilList"); i1++)
      {
        int y2 = ItemList.getItemOffset("ComperDeatilList", i1);
        // Rows wholly above or below the viewport are skipped; the clip set before the loop crops
        // rows that are only partly visible.
        if (y2 - syy + citydxxxx <= 0) continue; if (y2 - syy > rect[3]) {
          continue;
        }
        DrawUtil.drawFrame(5, x, y + y2 - syy, rw, rowHeight);
        if ((selectedRow == i1) && (detailState == 2))
        {
          DrawUtil.drawFrame(3, x - 3, y - 3 + y2 - syy, rw + 6, rowHeight + 6);
        }
        drawCitySlot(i1, x + 5, y2 + y - syy, rw - 10, rowHeight);
      }
      // Restores the clip saved before the loop so that later drawing is not cropped to the list.
      Graphics.setClip(ia[0], ia[1], ia[2], ia[3]);
    }
    if (detailState == 0)
      DrawUtil.drawFrame(3, confirmRect[0] - 3, confirmRect[1] - 3, confirmRect[2] + 6, confirmRect[3] + 6);
  }

  static void initSupportPanel()
  {
    int n = garrisonCount;

    int ewid = DrawUtil.widthOf(40);
    int ehei = DrawUtil.heightOf(40);
    supportRect = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - ewid, PanelLayout.buttonY, ewid, ehei };

    selectedRow = 0;
    listState = 0;
    ItemList.removeList("SupportList");
    // Each row is three lines of text high but never less than 60 pixels.
    rowHeight = (Graphics.getFontHeight() * 3);
    if (rowHeight < 60)
      rowHeight = 60;
    // Rows are only added when addList returns 0; on any other result the list is left empty.
    if (ItemList.addList("SupportList", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - 10) }) == 0)
    {
      for (int i = 0; i < n; i++)
        ItemList.addItem("SupportList", rowHeight);
    }
    ItemList.setSelectedIndex("SupportList", 0);
  }

  static int handleSupportInput2()
  {
    int ret = 1;

    // With no touch session active, the panel jumps straight to the confirm button and returns 1
    // without reading input.
    if (PanelLayout.isTouchActive() == 0)
    {
      accessListState = 1;
      listState = 1;
    }
    else
    {
      selectedSlot = ItemList.getSelectedIndex("SupportList");

      int touch = DrawUtil.touchState();
      int abcm = 0;

      if (touch == 0)
      {
        if (InputState.isInArea(1, supportRect[0], supportRect[1], supportRect[2], supportRect[3]))
        {
          accessListState = 1;
          listState = 1;
          DrawUtil.startPress(supportRect[0], supportRect[1], supportRect[2], supportRect[3]);
        }
        else if (InputState.isKeyPressed(262144))
        {
          accessListState = 1;
          listState = 1;
          DrawUtil.clearPress();
        }

        if (listState != 0)
        {
          if (InputState.isKeyPressed(1))
          {
            if (listState == 1)
              listState = 0;
            InputState.consumeKey();
          }
          else if (InputState.isKeyPressed(65536))
          {
            abcm = 1;
            InputState.consumeKey();
          }
          else if (InputState.isKeyPressed(2))
          {
            if (listState == 1)
              listState = 0;
            InputState.consumeKey();
          }

        }

        selectedRow = ItemList.handleInput("SupportList", 3);

        if (ItemList.getItemCount("SupportList") != 0)
        {
          // a confirmed row comes back as its index plus 10000
          if (selectedRow >= 10000)
          {
            abcm = 1;
            // Turns the code back into a plain row index, so 10003 becomes row 3.
            selectedRow -= 10000;
            listState = 0;
          }
          else if (selectedRow == ItemList.getItemCount("SupportList"))
          {
            // Clamps to the last real row and moves focus to the confirm button below the list.
            selectedRow = (ItemList.getItemCount("SupportList") - 1);

            if (selectedRow == ItemList.getItemCount("SupportList") - 1)
              listState = 1;
          }
          else if (selectedRow == -1)
          {
            listState = 1;
            selectedRow = 1;
          }
          else if (selectedRow <= -100)
          {
            listState = 0;
            // Decodes the row index from the negative code; -102 gives row 2.
            selectedRow = (-selectedRow - 100);
          }
        }
      }

      // A confirm key or a finished touch (touch state 2) acts on the focus: listState 1 (button)
      // answers 1 and listState 0 (row) answers 0.
      if ((abcm != 0) || (touch == 2))
      {
        if (listState == 1)
          return ret;
        if (listState == 0)
          return 0;
      }
      // -1 means the panel stays open; it is also the result while no confirm has happened.
      ret = -1;
    }
    return ret;
  }

  static void drawSupportPanel2()
  {
    PanelLayout.beginPanel((short)310);
    DrawUtil.drawIconBox(supportRect[0], supportRect[1], 40, supportRect[2], 2547, listState == 1);
    if (ItemList.getItemCount("SupportList") == 0)
    {
      DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);

      DrawUtil.drawLabel(TextTable.getText(276, "di_无支持", null), PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, 13421772, 0, 0);
    }
    else {
      short[] rect = ItemList.getListMetrics("SupportList");
      short x = rect[0]; short y = rect[1]; 
      short w = rect[2]; short h = rect[3];

      int rw = w + (ItemList.drawList("SupportList", x + w, y + 5, h - 10) ? 0 : 20);

      int[] ia = Graphics.saveClip();

      Graphics.setClip(x, y, rw, h);
      int syy = rect[4];

      for (int i = 0; i < ItemList.getItemCount("SupportList"); i++)
      {
        int y2 = ItemList.getItemOffset("SupportList", i);
        if (y2 - rect[4] >= rect[3])
          continue;
        if (y2 - rect[4] + rect[5] / ItemList.getItemCount("SupportList") - 3 <= 0) continue;
        DrawUtil.drawFrame(5, x, y + y2 - syy, rw, rowHeight);
        if ((selectedRow == i) && (listState == 0))
        {
          DrawUtil.drawFrame(3, x - 3, y - 3 + y2 - syy, rw + 6, rowHeight + 6);
        }
        drawCityLevelRow(i, x + 5, y2 + y - syy, rw, rowHeight);
      }
      Graphics.setClip(ia[0], ia[1], ia[2], ia[3]);
    }
  }

  static int handlePrimaryInput()
  {
    int ch = 0;
    if (PanelLayout.isTouchActive() != 0)
    {
      int touch = DrawUtil.touchState();
      int pressed = 0;

      if (touch == 0)
      {
        if (InputState.isInArea(1, buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]))
        {
          optionSelected = 0;
          DrawUtil.startPress(buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]);
        }
        else if (InputState.isKeyPressed(262144))
        {
          optionSelected = 0;
          DrawUtil.clearPress();
        }

        if (InputState.isKeyPressed(65536))
        {
          pressed = 1;
          InputState.consumeKey();
        }

      }

      // The panel stays open (-1) unless a confirm arrived while focus is on the main button
      // (optionSelected 0).
      if (((pressed == 0) && (touch != 2)) || (optionSelected != 0))
      {
        ch = -1;
      }
    }
    return ch;
  }

  static void drawRulePanel()
  {
    PanelLayout.beginPanel((short)290);

    DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);

    DrawUtil.drawWrappedText(popupTitle, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10, PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - 20, 3381657, 0);

    DrawUtil.drawIconBox(buttonRectMain[0], buttonRectMain[1], 40, buttonRectMain[2], 2547, optionSelected == 0);
  }

  static int getStateCode()
  {
    return stateCode;
  }

  static final short[][] labelConfigs = { { 2213, 2212 }, { 2211, 2210 } };

  static void initLabelPanel()
  {
    TabControl.removeTab("Access_LabelName");
    TabControl.addTab("Access_LabelName", new short[] { PanelLayout.panelRect[0], PanelLayout.panelRect[4], PanelLayout.panelRect[2], PanelLayout.panelRect[5] });
    for (int i = 0; i < labelConfigs.length; i++)
    {
      TabControl.addItemWithOptions("Access_LabelName", labelConfigs[i], null, false, (byte)44);
    }

    battleSubState = 0;
    // -1 matches no tab, so the first pass of handleLabelInput always starts the selected
    // sub-panel.
    battleMode = -1;
  }

  static int handleLabelInput()
  {
    if (PanelLayout.isTouchActive() == 0)
    {
      pageCounter = 0;
    }
    else {
      int touch = DrawUtil.touchState();
      int ch;

      if (touch == 0)
      {
        TabControl.handleInput("Access_LabelName", 3);

        int index = TabControl.getSelectedIndex("Access_LabelName");

        if (InputState.isKeyPressed(65536))
        {
          ch = 1;
          InputState.consumeKey();
        }
        else
        {
          ch = 0;
        }

        // Input is only forwarded to the open sub-panel when the tab has not changed. A tab switch
        // first rebuilds that sub-panel, so no input is handled against stale rects.
        if (index == battleMode)
        {
          int result;
          if (battleMode == 0)
          {
            result = handlePrimaryClick();
          }
          else if (battleMode == 1)
          {
            result = processJoinListInput();
          }
          else
          {
            result = -1;
          }

          if (result == 0)
          {
            battleSubState = 0;
          }
        }
        else
        {
          battleMode = index;
          if (battleMode == 0)
            initPrimaryPanel();
          else if (battleMode == 1)
          {
            initJoinList();
          }
        }

      }
      else
      {
        ch = 0;
      }

      if ((touch == 2) || (ch != 0))
      {
        if (battleSubState == 0)
        {
          if (battleMode == 0)
            onPrimaryDeploy();
          else if (battleMode == 1) {
            onJoinSelect();
          }
        }
      }
      // When the countdown reaches zero, the refresh requests are sent once more than 2 seconds
      // have passed. busy2 stops them from being sent again, and adjustPending keeps the start
      // time fixed while waiting.
      if ((getRemainingTime() == 0) && (!busy2))
      {
        if ((getRemainingTime() == 0) && (!adjustPending))
        {
          lastTick = Clock.currentTimeMillis();

          adjustPending = true;
        }
        // Integer division: the refresh fires once 3 whole seconds have passed, not 2.
        if ((Clock.currentTimeMillis() - lastTick) / 1000 > 2)
        {
          sendCampaignRoleList(cityId3, cityName2);

          sendCampaignInfo(cityId3, cityName2);

          busy2 = true;
          adjustPending = false;
        }

      }

      if (busy2)
      {
        DrawUtil.showOverlay();
      }
    }
    return -1;
  }

  static void onPrimaryDeploy()
  {
    // optionSelected 1 is the deploy button; 0 closes the panel by resetting pageCounter.
    if (optionSelected == 1)
    {
      // firstSlotType 0 only shows a popup. Types 1 and 2 may open army targeting if the city key
      // is held or the city can be joined.
      if (firstSlotType == 0)
      {
        inputResult = 54;

        openPopup(TextTable.getText(277, "di_提示不能派兵", null));
      }

      if ((firstSlotType == 1) || (firstSlotType == 2))
      {
        if ((containsCityKey(cityId3)) || (CityData.canJoinCity(cityId3)))
        {
          inputResult = 64;

          Army.showArmyTarget(null, 13, cityId3, cityName2);
        }
        else {
          DrawUtil.showHint(TextTable.getText(278, "di_提示不能参加", null));
        }
      }
    }
    else if (optionSelected == 0) {
      pageCounter = 0;
    }
  }

  static void onJoinSelect()
  {
    if (joinListMode == 0)
    {
      // The player's own entry opens the access list. For any other entry, cityTab is 0 only when
      // the player's name starts with that entry's name and ends with ">".
      if (campaignNames[selectedSlot].equals(Role.getName()))
      {
        inputResult = 14;

        initAccessList();
        cityTab = 0;
        setSubState(1);

        requestCityOwnerCampaignInfo(cityId3, cityName2, 0L, Role.getName());
      }
      else
      {
        alreadyVoted = false;

        setPendingIdx(1);
        if (Role.getName().startsWith(campaignNames[selectedSlot]))
        {
          if (Role.getName().endsWith(">"))
            cityTab = 0;
          else
            cityTab = 1;
        }
        else cityTab = 1;

        setSubState(0);
        requestCityOwnerCampaignInfo(cityId3, cityName2, 0L, campaignNames[selectedSlot]);
      }
    }
    else if (joinListMode == 1) {
      pageCounter = 0;
    }
  }

  static void drawLabelPanel() {
    PanelLayout.beginPanel((short)287);

    DrawUtil.drawFrame(24, PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1] + PanelLayout.titleBarHeight - 5, PanelLayout.panelRect[2] + 40, PanelLayout.panelRect[3] - PanelLayout.titleBarHeight + 5);

    DrawUtil.drawIconBox(PanelLayout.panelRect[0] - 20, PanelLayout.panelRect[1], PanelLayout.titleStyle, PanelLayout.panelRect[2] + 40, 287, false);

    PanelLayout.resetPanel();

    TabControl.draw("Access_LabelName");

    if (battleMode == 0)
      drawTimerPanel();
    else if (battleMode == 1)
      drawJoinList();
  }

  static void initPrimaryPanel()
  {
    int ewid = DrawUtil.widthOf(40);
    int ewid2 = DrawUtil.widthOf(41);
    int ehei = DrawUtil.heightOf(40);
    buttonRectMain = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - ewid, PanelLayout.buttonY, ewid, ehei };
    secondButtonRect = new int[] { PanelLayout.panelRect[0], PanelLayout.buttonY, ewid2, ehei };

    optionSelected = 0;
  }

  static int handlePrimaryClick()
  {
    int ch = -1;
    boolean b = false;
    if (InputState.isInArea(1, buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]))
    {
      optionSelected = 0;
      DrawUtil.startPress(buttonRectMain[0], buttonRectMain[1], buttonRectMain[2], buttonRectMain[3]);
    }
    else if (InputState.isKeyPressed(262144))
    {
      optionSelected = 0;
      DrawUtil.clearPress();
    }
    else if (InputState.isInArea(1, secondButtonRect[0], secondButtonRect[1], secondButtonRect[2], secondButtonRect[3]))
    {
      optionSelected = 1;
      // The press area is twice the button width, matching the double-width box drawn in
      // drawTimerPanel.
      DrawUtil.startPress(secondButtonRect[0], secondButtonRect[1], secondButtonRect[2] * 2, secondButtonRect[3]);
    }
    else if (InputState.isKeyPressed(131072))
    {
      optionSelected = 1;
      DrawUtil.clearPress();
    }
    else
    {
      if (InputState.isKeyPressed(1))
      {
        // Keys 1 and 2 both move focus between the two buttons.
        if (optionSelected == 1) optionSelected = 0; else if (optionSelected == 0) optionSelected = 1;
        InputState.consumeKey();
      }

      if (InputState.isKeyPressed(2))
      {
        if (optionSelected == 1) optionSelected = 0; else if (optionSelected == 0) optionSelected = 1;
        InputState.consumeKey();
      }

      if (InputState.isKeyPressed(65536))
      {
        b = true;
        DrawUtil.clearPress();
        InputState.consumeKey();
      }
    }

    // 0 is a confirm on the main button, 1 is a confirm on the second, and -1 means nothing was
    // confirmed.
    if (b)
    {
      if (optionSelected == 0)
        ch = 0;
      else if (optionSelected == 1) {
        ch = 1;
      }
    }
    return ch;
  }

  static void drawTimerPanel()
  {
    // An expireTime of 0 or less counts as no data yet, so a "requesting" text is shown instead of
    // the countdown.
    if (expireTime <= 0L)
      hasNoWait = true;
    else {
      hasNoWait = false;
    }
    String str;
    String s;

    if (hasNoWait) {
      str = TextTable.getText(219, "di_请求中", null);
      s = "";
    } else {
      str = TextTable.getText(279, "di_竞选时间", null) + DrawUtil.formatTime(getRemainingTime() / 1000L) + "\n" + TextTable.getText(281, "di_开始战斗", null) + "\n";

      s = TextTable.getText(280, "di_守城部队", null) + "\n" + TextTable.getText(129, "di_守方部队", null) + battleCount + "\n" + TextTable.getText(130, "di_城墙", null) + subTimer + "\n";
    }

    String s2 = str + s;

    DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + PanelLayout.tabHeight + 5, PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - PanelLayout.tabHeight - 10);

    DrawUtil.drawWrappedText(s2, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + PanelLayout.tabHeight + 10, PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + PanelLayout.tabHeight + 10, PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - PanelLayout.tabHeight - 20, PanelLayout.colors[0], 0);

    DrawUtil.drawIconBox(buttonRectMain[0], buttonRectMain[1], 40, buttonRectMain[2], 2547, optionSelected == 0);

    DrawUtil.drawIconBox(secondButtonRect[0], secondButtonRect[1], 41, secondButtonRect[2] * 2, 2675, optionSelected == 1);
  }

  static void initJoinList() {
    // compMenuIndex is used as the number of rows to create in the list.
    int n = compMenuIndex;

    int ewid = DrawUtil.widthOf(40);
    int ehei = DrawUtil.heightOf(40);
    joinListBounds = new int[] { PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - ewid, PanelLayout.buttonY, ewid, ehei };

    selectedRow = 0;
    joinListMode = 0;
    ItemList.removeList("JoinBallteList");
    rowHeight = (Graphics.getFontHeight() * 3);
    if (rowHeight < 60)
      rowHeight = 60;
    if (ItemList.addList("JoinBallteList", new short[] { (short)(PanelLayout.panelRect[0] + 5), (short)(PanelLayout.panelRect[4] + PanelLayout.tabHeight + 5), (short)(PanelLayout.panelRect[2] - 30), (short)(PanelLayout.panelRect[5] - PanelLayout.tabHeight - 10) }) == 0)
    {
      for (int i = 0; i < n; i++)
        ItemList.addItem("JoinBallteList", rowHeight);
    }
    ItemList.setSelectedIndex("JoinBallteList", 0);
  }
}

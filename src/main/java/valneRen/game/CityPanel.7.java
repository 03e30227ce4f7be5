package valneRen.game;

import scriptAPI.Renderer;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.TabControl;

public class CityPanel {
  static short[]     cityIds;
  static int         compMenuBusy;
  static int         compMenuTab;
  public static byte fiefLevel;
  public static byte cityIndex;
  static int         cityWallColor;
  static short[]     cityRankBuffers;
  static short[]     cityIconBuffers;
  static short[]     cityStateBuffers;
  static short[]     cityStateBufferB;
  static short[]     cityFlagBuffers;
  static int         compMenuSlot;
  static int         compMenuTimer;
  static int         compMenuType;
  static byte        tabState;
  static long        cost;
  static final String announceKey = "announce";
  static String      announceText;
  static byte        lastSelectedTab;
  static byte        announceFlag;
  static byte        shouldDraw;
  static final byte  MAX_TABS = 1;
  static byte        campaignFlag;
  static long        cityId3;
  static byte        cityIndex2;
  static String      cityName2;
  static String      ownerName;
  static byte        campaignState;
  public static boolean competitionOpen;
  static int         menuReturnState;
  static int         infoSelected;
  static String      infoText;
  static int         cityTab;
  static int[]       secondButtonRect;
  static int[]       tabBoundsThree;
  static boolean     alreadyVoted;
  static int[]       joinListBounds;
  static int[]       otherRect;
  static int         compMenuIndex;
  static int         rowHeight;
  static int         selectedRow;
  static int         dragRow;
  static int         selectedSlot;
  static int         roleSelectState;
  public static int[] buttonRectMain;
  static int         optionSelected;
  static boolean     hasNoWait;
  static int         inputMode;
  static int         dailyCollectCount;
  static int         dailyCollectLimit;
  static long        copperCurrent;
  static long        copperTotal;
  static long        grainCurrent;
  static long        grainTotal;
  static int[]       buttonRectDetail;
  static int[]       buttonRectLevy;
  static int[]       infoButtonRect;
  static byte        inputResult;
  public static byte resultCode;
  static int         returnState;
  static byte        cityOwnerFlag;
  static long        expireTime;
  static short       rankTotal;
  static byte[]      choiceFlags;
  static String[][]  cityNames;
  static String[]    roleNames;
  static String      cityName;
  static int         rectYBase    = fixSizeUnit * 2 + 40;
  static int         rectYAlt     = fixSizeUnit * 2 + 60;
  static int         PAGE_LIST    = 2;
  public static boolean busy2 = false;
  static int         defaultCount = 10;
  static String      repairWallKey = "repairwall";
  static int         lineGap = Renderer.Graphics.getFontHeight() + 10;
  static boolean[]   loadedTabs    = new boolean[6];
  static String      requestText   = "";
  static String      infoPanelKey  = "Infopanel_Common ";
  static String      cityLordTitle = TextTable.getText(267, "di_说明城主竞选", null);
  static final short[][]  supportButtonIds = new short[][]{{2217, 2216}, {2219, 2218}};
  static boolean     compInfoMode = false;
  static boolean     cityClosed = false;

  static void drawRequestPanel() {
    if (copperTotal == 0L)
      GameDialogs.showMessageShort((short)8916);
    else {
      GameDialogs.showMessageShort((short)8916);
    }
    if (copperTotal == 0L) {
      hasNoWait = true;
    } else {
      hasNoWait = false;
    }

    String message = hasNoWait ? TextTable.getText(219, "di_请求中", null)
        : requestText == null ? TextTable.getText(185, "di_未知", null)
            : requestText;

    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    TipPanel.drawTextWithShadow(message, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
        GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10,
        GameDialogs.panelRect[2] - 20, GameDialogs.panelRect[5] - 20,
        GameDialogs.colors[0], 0);
    TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1],
        40, buttonRectMain[2], 2547, optionSelected == 0);
  }

  static void initRequestPanel() {
    int buttonWidth = TipPanel.iconWidth(40);
    int buttonHeight = TipPanel.iconHeight(40);
    // The button is right-aligned in the panel: its x is the panel's left edge plus its width,
    // minus the button width.
    buttonRectMain = new int[] {
        GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - buttonWidth,
        GameDialogs.bottomY, buttonWidth, buttonHeight };
    optionSelected = 0;
    sendCityInfoRequest(cityId3, cityName2);
    GameDialogs.needsRedraw = true;
  }

  /**
   * Returns 0 to close and -1 to stay. A nav result of 0 closes straight away. Otherwise, a
   * confirm or completed press closes only while option 0 is selected.
   */
  static int handleTabInput() {
    int selected = GameDialogs.handleNav();
    boolean handled = selected == 0;

    if (selected != 0) {
      int uiState = TipPanel.checkState();
      boolean linkClicked = uiState == 0;
      boolean changed = false;
      if (linkClicked) {
        if (Renderer.InputState.isPointerInRect(1, buttonRectMain[0], buttonRectMain[1],
            buttonRectMain[2], buttonRectMain[3])) {
          optionSelected = 0;
          TipPanel.startPress(buttonRectMain[0], buttonRectMain[1],
              buttonRectMain[2], buttonRectMain[3]);
        }

        // Keys 1 and 2 both toggle between options 0 and 1, though only option 0 has a button
        // here.
        if (Renderer.InputState.isKeyPressed(1)) {
          if (optionSelected == 1) {
            optionSelected = 0;
          } else if (optionSelected == 0) {
            optionSelected = 1;
          }

          Renderer.InputState.clearKeys();
        }
        if (Renderer.InputState.isKeyPressed(2)) {
          if (optionSelected == 1) {
            optionSelected = 0;
          } else if (optionSelected == 0) {
            optionSelected = 1;
          }

          Renderer.InputState.clearKeys();
        }
        if (Renderer.InputState.isKeyPressed(65536)) {
          changed = true;
          Renderer.InputState.clearKeys();
        }
      }

      if (changed || uiState == 2) {
        if (optionSelected == 0) {
          handled = true;
        } else {
          handled = false;
        }
      } else {
        handled = false;
      }
    }

    return handled ? 0 : -1;
  }

  /**
   * Only one message applies. A capital city or a closed city blocks collection; otherwise
   * inputMode picks the resource summary and prompt: 0 can collect, 1 cannot collect, 2 has hit
   * the daily limit, and 3 has no resources.
   */
  static void drawStatusPanel() {
    GameDialogs.showMessageShort((short)8915);
    String message;
    String details;
    if (CityData.getCityTypeName((int) cityIndex2).equals(TextTable.getText(251, "di_都城", null))) {
      message = TextTable.getText(252, "di_提示不能征收", null);
      details = "";
    } else if (cityClosed) {
      message = TextTable.getText(259, "di_提示门户城池", null);
      details = "";
    } else {
      // A copperTotal of 0 is taken to mean no data has arrived yet, so a "requesting" message is
      // shown in place of the figures.
      if (copperTotal == 0L) {
        hasNoWait = true;
      } else {
        hasNoWait = false;
      }

      if (hasNoWait) {
        message = TextTable.getText(219, "di_请求中", null);
        details = "";
      } else if (inputMode == 1) {
        String resources = TextTable.getText(260, "di_资源累积", null)
            + "\n"
            + TextTable.getText(1919, "di_标题铜钱", null)
            + ": "
            + copperCurrent
            + "/"
            + copperTotal
            + "\n"
            + TextTable.getText(1918, "di_标题粮食", null)
            + ": "
            + grainCurrent
            + "/"
            + grainTotal
            + "\n";
        details = resources + TextTable.getText(261, "di_不能征收", null);
        message = "";
      } else if (inputMode == 2) {
        details = TextTable.getText(262, "re_征收已满",
            new String[][] { { "数量", "" + dailyCollectLimit } });
        message = "";
      } else if (inputMode == 3) {
        String resources = TextTable.getText(260, "di_资源累积", null)
            + "\n"
            + TextTable.getText(1919, "di_标题铜钱", null)
            + ": "
            + copperCurrent
            + "/"
            + copperTotal
            + "\n"
            + TextTable.getText(1918, "di_标题粮食", null)
            + ": "
            + grainCurrent
            + "/"
            + grainTotal
            + "\n";
        details = resources + TextTable.getText(263, "di_没有资源", null);
        message = "";
      } else if (inputMode == 0) {
        details = TextTable.getText(260, "di_资源累积", null)
            + "\n"
            + TextTable.getText(1919, "di_标题铜钱", null)
            + ": "
            + copperCurrent
            + "/"
            + copperTotal
            + "\n"
            + TextTable.getText(1918, "di_标题粮食", null)
            + ": "
            + grainCurrent
            + "/"
            + grainTotal + "\n" + "今日征收次数" + dailyCollectCount
            + "/" + dailyCollectLimit + "\n"
            + TextTable.getText(265, "di_是否征收", null);
        message = "";
      } else {
        details = "";
        message = "";
      }
    }

    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    TipPanel.drawTextWithShadow(message + details, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20,
        GameDialogs.panelRect[5] - 20, GameDialogs.colors[0], 0);
    TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1],
        40, buttonRectMain[2], 2547, optionSelected == 0);
    // The detail button is drawn only when collection is possible, that is, when data has arrived,
    // inputMode is 0 and the city is not closed.
    if (hasNoWait == false && inputMode == 0 && !cityClosed)
      TipPanel.drawSlot(buttonRectDetail[0], buttonRectDetail[1],
          40, buttonRectDetail[2], 2570, optionSelected == 1);
    TipPanel.drawSlot(buttonRectLevy[0], buttonRectLevy[1],
        40, buttonRectLevy[2], 2659, optionSelected == 2);
  }

  /**
   * Closing happens twice: once from the nav result, and again after a confirm on the only button.
   * Both paths check exitBlocked and then exitPending before resetting menuReturnState. In
   * compInfoMode, menuReturnState is left unchanged.
   */
  static int handleInfoPanelInput() {
    int confirmed = 1;
    int result = 0;
    if (GameDialogs.handleNav() == 0 && infoSelected == 0) {
      if (RoleManager.exitBlocked) {
        return result;
      }
      if (RoleManager.exitPending) {
        RoleManager.exitState = 20;
      } else {
        if (compInfoMode) {
          return result;
        }
        menuReturnState = 0;
      }
    }
    int uiState = TipPanel.checkState();
    if (uiState == 0) {
      if (Renderer.InputState.isPointerInRect(1, infoButtonRect[0], infoButtonRect[1],
          infoButtonRect[2], infoButtonRect[3])) {
        infoSelected = 0;
        TipPanel.startPress(infoButtonRect[0], infoButtonRect[1],
            infoButtonRect[2], infoButtonRect[3]);
      } else if (Renderer.InputState.isKeyPressed(1 << 18)) {
        infoSelected = 0;
        TipPanel.markTime();
      }
      if (!Renderer.InputState.isKeyPressed(65536)) {
        confirmed = 0;
      }
      // Scroll input for the text body is handled only while the UI state is 0.
      InfoPanelCache.handleInput(infoPanelKey, 3);
    } else {
      confirmed = 0;
    }
    if (confirmed != 0 || uiState == 2) {
      Renderer.InputState.clearKeys();
      if (infoSelected == 0) {
        if (RoleManager.exitBlocked) {
          return result;
        }
        if (RoleManager.exitPending) {
          RoleManager.exitState = 20;
        } else {
          if (compInfoMode) {
            return result;
          }
          menuReturnState = 0;
        }
      }
    }
    return -1;
  }

  static void drawInfoPanel() {
    if (compInfoMode) {
      GameDialogs.showMessageShort((short)287);
    } else {
      GameDialogs.showMessageShort((short)8313);
    }
    short[] bounds = InfoPanelCache.getBounds(infoPanelKey);
    int x = bounds[0];
    int y = bounds[1];
    short width = bounds[2];
    int height = bounds[3];
    short scrollOffset = bounds[5];
    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    // the text area widens when no scroll bar is drawn at its right edge
    int textWidth = width + (InfoPanelCache.drawScrollBar(infoPanelKey, x + width, y + 5, height - 10) ? 0 : 20);
    String text = infoText;
    int textX = x + 5;
    // Scrolling moves the text up by scrollOffset, while the clip area set by the following x and
    // y adjustments stays fixed.
    int textY = y + 5 - scrollOffset;
    x += 5;
    y += 5;
    height += 0;
    TipPanel.drawTextWithShadow(text, textX, textY, x, y, textWidth - 10, height,
        GameDialogs.colors[0], 0);
    TipPanel.drawSlot(infoButtonRect[0], infoButtonRect[1],
        40, infoButtonRect[2], 2547, infoSelected == 0);
  }

  static void initTabs() {
    int buttonWidth = TipPanel.iconWidth(40);
    int listWidth = TipPanel.iconWidth(41);
    int buttonHeight = TipPanel.iconHeight(40);
    buttonRectMain = (new int[] {
        GameDialogs.panelRect[0]
            + (GameDialogs.panelRect[2] - buttonWidth), GameDialogs.bottomY,
        buttonWidth, buttonHeight });
    // The second button is centred across the panel width, and the third sits at the panel's left
    // edge.
    secondButtonRect = (new int[] {
        GameDialogs.panelRect[0]
            + ((GameDialogs.panelRect[2] - buttonWidth) / 2),
        GameDialogs.bottomY, buttonWidth, buttonHeight });
    tabBoundsThree = new int[] { GameDialogs.panelRect[0],
        GameDialogs.bottomY, listWidth, buttonHeight };
    optionSelected = 0;
    GameDialogs.needsRedraw = true;
    lastSelectedTab = 0;
  }

  static int handleTabsInput() {
    int navResult = GameDialogs.handleNav();
    if (navResult != 0) {
      int state = TipPanel.checkState();
      boolean confirmed = false;
      if (state == 0) {
        if (Renderer.InputState.isPointerInRect(1, buttonRectMain[0], buttonRectMain[1],
            buttonRectMain[2], buttonRectMain[3])) {
          optionSelected = 0;
          TipPanel.startPress(buttonRectMain[0], buttonRectMain[1],
              buttonRectMain[2], buttonRectMain[3]);
        } else if (Renderer.InputState.isKeyPressed(1 << 18)) {
          optionSelected = 0;
          TipPanel.markTime();
        }

        if (Renderer.InputState.isPointerInRect(1, secondButtonRect[0],
            secondButtonRect[1], secondButtonRect[2], secondButtonRect[3])) {
          optionSelected = 1;
          TipPanel.startPress(secondButtonRect[0], secondButtonRect[1],
              secondButtonRect[2], secondButtonRect[3]);
        }

        if (Renderer.InputState.isPointerInRect(1, tabBoundsThree[0], tabBoundsThree[1],
            tabBoundsThree[2], tabBoundsThree[3])) {
          optionSelected = 2;
          TipPanel.startPress(tabBoundsThree[0], tabBoundsThree[1],
              tabBoundsThree[2], tabBoundsThree[3]);
        } else if (Renderer.InputState.isKeyPressed(1 << 17)) {
          optionSelected = 2;
          TipPanel.markTime();
        }

        // Keys 8 and 2 step focus 0 → 2 → 1 → 0. Keys 4 and 1 step the other way, 0 → 1 → 2 → 0.
        if (Renderer.InputState.isKeyPressed(8) || Renderer.InputState.isKeyPressed(2)) {
          if (optionSelected == 1) {
            optionSelected = 0;
          } else if (optionSelected == 0) {
            optionSelected = 2;
          } else if (optionSelected == 2) {
            optionSelected = 1;
          }

          Renderer.InputState.clearKeys();
        }

        if (Renderer.InputState.isKeyPressed(4) || Renderer.InputState.isKeyPressed(1)) {
          if (optionSelected == 1) {
            optionSelected = 2;
          } else if (optionSelected == 0) {
            optionSelected = 1;
          } else if (optionSelected == 2) {
            optionSelected = 0;
          }

          Renderer.InputState.clearKeys();
        }

        if (Renderer.InputState.isKeyPressed(65536)) {
          confirmed = true;
          Renderer.InputState.clearKeys();
        }
      }

      // uiState 2 counts as a confirm as well as key 65536, so a completed press on a button acts
      // like the confirm key.
      if (confirmed || state == 2) {
        if (optionSelected == 0) {
          return 4;
        }
        if (optionSelected == 1) {
          return 5;
        }
        // choiceFlags[0] picks the follow-up screen: 0 returns 0, 1 returns 1, and 2 returns 2.
        // The first two also set busy2.
        if (optionSelected == 2) {
          if (choiceFlags[0] == 0) {
            alreadyVoted = true;
            setSelectedIndex(0);
            busy2 = true;
            return 0;
          }
          if (choiceFlags[0] == 1) {
            setSelectedIndex(1);
            busy2 = true;
            alreadyVoted = false;
            return 1;
          }
          if (getSelectedSlot() == 2 || choiceFlags[0] == 2) {
            setSelectedIndex(2);
            alreadyVoted = false;
            return 2;
          }
        }
      }
      // Once the remaining time reaches 0, the role list and campaign info are requested once
      // more. busy2 stops this from being sent again every frame.
      if (getRemainingTime() == 0L && busy2 == false) {
        sendCampaignRoleList(cityId3, cityName2);
        sendCampaignInfo(cityId3, cityName2);
        busy2 = true;
      }

      if (busy2) {
        TipPanel.enableGlass();
      }

      return -1;
    } else {
      // A nav result of 0 leaves this screen with the same code as the first button.
      return 4;
    }
  }

  static void drawTabContent() {
    GameDialogs.showMessageShort((short)286);
    // An expireTime of 0 or less means the campaign data has not arrived yet.
    if (expireTime <= 0L) {
      hasNoWait = true;
    } else {
      hasNoWait = false;
    }

    String title;
    String details;
    if (hasNoWait) {
      title = TextTable.getText(53, "di_联网数据请求", null);
      details = "";
    } else {
      // The owner name comes from ownerName when cityOwnerFlag is 1 or no city descriptions are
      // loaded. Otherwise it is the description at CityCoordPage.selectedIndex.
      title = TextTable.getText(268, "di_当前城主", null)
          + (cityOwnerFlag == 1 ? ownerName
              : CityCoordPage.cityDescs == null ? ownerName
                  : CityCoordPage.cityDescs[CityCoordPage.selectedIndex]);

      // The remaining time is in milliseconds; dividing by 1000 turns it into seconds for
      // formatDuration, so 90000 shows as 90 seconds.
      details = TextTable.getText(269, "di_报名截止", null)
          + TipPanel.formatDuration(getRemainingTime() / 1000L) + "\n"
          + TextTable.getText(270, "di_竞选人数", null)
          + (int) rankTotal + "\n";
    }

    String lordTitle = cityLordTitle;
    TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5,
        GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
    TipPanel.drawTextWithShadow(title, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10, GameDialogs.panelRect[2] - 20,
        GameDialogs.panelRect[5] - 20, 8321219, 0);
    TipPanel.drawTextWithShadow(details, GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10 + Renderer.Graphics.getFontHeight() + 5,
        GameDialogs.panelRect[0] + 10,
        GameDialogs.panelRect[4] + 10 + Renderer.Graphics.getFontHeight() + 5,
        GameDialogs.panelRect[2] - 20,
        GameDialogs.panelRect[5] - 25
            - Renderer.Graphics.getFontHeight(), GameDialogs.colors[0], 0);
    TipPanel.drawSlot(buttonRectMain[0], buttonRectMain[1],
        40, buttonRectMain[2], 2547, optionSelected == 0);
    TipPanel.drawSlot(secondButtonRect[0], secondButtonRect[1],
        40, secondButtonRect[2], 2659, optionSelected == 1);
    TipPanel.drawSlot(tabBoundsThree[0], tabBoundsThree[1],
        41, tabBoundsThree[2], 2673, optionSelected == 2);
  }

  static void initCompMenu() {
    TabControl.clearAll("compmenu");
    TabControl.addTab("compmenu", new short[] { GameDialogs.panelRect[0],
        GameDialogs.panelRect[4], GameDialogs.panelRect[2],
        GameDialogs.panelRect[5] });

    // Adds one tab for each supportButtonIds pair; compMenuTab 0 and 1 follow this order.
    for (int i = 0; i < supportButtonIds.length; ++i) {
      TabControl.addItemWithOptions("compmenu", supportButtonIds[i], null,
          false, (byte) 52);
    }

    compMenuBusy = 0;
    // -1 matches no tab index, so the first handleCompMenuInput call always runs the init branch
    // for the current tab.
    compMenuTab = -1;
  }

  static int handleCompMenuInput() {
    int navResult = GameDialogs.handleNav();
    if (navResult == 0) {
      inputResult = 0;
      return 0;
    } else {
      int uiState = TipPanel.checkState();
      boolean confirmed = false;
      if (uiState == 0) {
        TabControl.handleInput("compmenu", 3);
        int tab = TabControl.getSelectedIndex("compmenu");
        if (Renderer.InputState.isKeyPressed(65536)) {
          confirmed = true;
          Renderer.InputState.clearKeys();
        }

        // The first frame after a tab change only builds that tab's layout. Its input is handled
        // from the next frame, once the layout exists.
        if (tab == compMenuTab) {
          int tabResult = -1;
          if (compMenuTab == 1) {
            tabResult = handleSupportInput();
          } else if (compMenuTab == 0) {
            tabResult = handleOtherCompInput();
          }

          if (tabResult == 0) {
            compMenuBusy = 0;
          }
        } else {
          compMenuTab = tab;
          if (compMenuTab == 1) {
            initSupportMenu();
          } else if (compMenuTab == 0) {
            initRecordLayout(compMenuIndex);
          }
        }
      }

      // A confirm only triggers the tab's action when compMenuBusy is 0. A tab handler returning 0
      // sets that value again.
      if ((uiState == 2 || confirmed) && compMenuBusy == 0) {
        if (compMenuTab == 1) {
          confirmQuitCompetition();
        } else if (compMenuTab == 0) {
          applyRoleSelection();
        }
      }

      if (busy2) {
        TipPanel.enableGlass();
      }

      return -1;
    }
  }

  /**
   * Acts on the focused control in the support tab. 2 only resets inputResult, 1 sends a
   * quit-campaign request, and 0 requests role info for the selected row, reading
   * cityNames[0][selectedSlot].
   */
  static void confirmQuitCompetition() {
    if (dragRow == 2) {
      inputResult = 0;
    } else if (dragRow == 1) {
      TipPanel.showNotice(TextTable.getText(271, "di_联网退出竞选", null));
      sendCityOwnerCampaign(cityId3, cityName2, 0L, null, 2);
    } else if (dragRow == 0) {
      setItemListState(4);
      ClanCityPage.setMode(0);
      ClanCityPage.sendRoleInfoRequest(-1L, cityNames[0][selectedSlot]);
      TipPanel.showNotice(TextTable.getText(2144, "di_请求君信息", null));
      inputResult = 65;
    }
  }

  /**
   * roleSelectState 1 only clears inputResult. State 0 sends a campaign-info request for the
   * selected role, but not while busy2 marks a request as pending.
   */
  static void applyRoleSelection() {
    if (roleSelectState == 1) {
      inputResult = 0;
    } else if (roleSelectState == 0 && !busy2) {
      // cityTab is 0 only when the role name equals the selected name
      if (Role.getName().startsWith(roleNames[selectedSlot])) {
        if (Role.getName().endsWith(roleNames[selectedSlot]))
          cityTab = 0;
        else {
          cityTab = 1;
        }
      } else {
        cityTab = 1;
      }
      // Setting busy2 blocks another request until it is cleared elsewhere, and the menu draws the
      // glass overlay in the meantime.
      busy2 = true;
      resultCode = 2;
      setPendingIdx(0);
      setSubState(0);
      requestCityOwnerCampaignInfo(0L, cityName2, 0L,
          roleNames[selectedSlot]);
    }
  }

  static void drawCompMenu() {
    TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
    TipPanel.drawSlot(GameDialogs.panelRect[0] - 20,
        GameDialogs.panelRect[1], GameDialogs.fontSize,
        GameDialogs.panelRect[2] + 40, 287, false);
    GameDialogs.drawSelection();
    TabControl.draw("compmenu");
    if (compMenuTab == 1) {
      drawSupportList();
    } else if (compMenuTab == 0) {
      drawCompList();
    }
  }

  static void initSupportMenu() {
    int buttonWidth = TipPanel.iconWidth(40);
    int listWidth = TipPanel.iconWidth(41);
    // The height here is taken from iconWidth(40), unlike the other layouts, which use iconHeight.
    int buttonHeight = TipPanel.iconWidth(40);
    joinListBounds = (new int[] {
        GameDialogs.panelRect[0]
            + (GameDialogs.panelRect[2] - buttonWidth), GameDialogs.bottomY,
        buttonWidth, buttonHeight });
    otherRect = new int[] { GameDialogs.panelRect[0],
        GameDialogs.bottomY, listWidth, buttonHeight };
    buildSupportList();
    selectedRow = 0;
    // Focus starts on the joinListBounds button, so a confirm straight away only resets
    // inputResult.
    dragRow = 2;
  }

  static void buildSupportList() {
    int itemCount = returnState;
    ItemList.removeList("MySupport");
    // Each row is three font lines tall, but never less than 60 pixels.
    rowHeight = Renderer.Graphics.getFontHeight() * 3;
    if (rowHeight < 60) {
      rowHeight = 60;
    }

    boolean listFailed = false;
    listFailed = ItemList.addList("MySupport", new short[] {
        (short) (GameDialogs.panelRect[0] + 5),
        (short) (GameDialogs.panelRect[4] + 5 + GameDialogs.lineHeight),
        (short) (GameDialogs.panelRect[2] - 30),
        (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight) }) != 0;
    // Rows are added only if addList returned 0. There is one row per returnState entry.
    if (listFailed == false) {
      for (int i = 0; i < itemCount; ++i) {
        ItemList.addItem("MySupport", rowHeight);
      }
    }

    ItemList.setSelectedIndex("MySupport", 0);
  }

  static int handleSupportInput() {
    int listMode = 3;
    // Reads the list selection before any input is handled, so confirmQuitCompetition uses the row
    // selected at the start of this frame.
    selectedSlot = ItemList.getSelectedIndex("MySupport");
    if (Renderer.InputState.isPointerInRect(1, joinListBounds[0], joinListBounds[1],
        joinListBounds[2], joinListBounds[3])) {
      dragRow = 2;
      TipPanel.startPress(joinListBounds[0], joinListBounds[1],
          joinListBounds[2], joinListBounds[3]);
    } else if (Renderer.InputState.isKeyPressed(1 << 18)) {
      dragRow = 2;
      TipPanel.markTime();
    } else if (Renderer.InputState.isPointerInRect(1, otherRect[0], otherRect[1],
        otherRect[2], otherRect[3])) {
      dragRow = 1;
      TipPanel.markTime();
    } else {
      // dragRow 0 means the list has focus; 1 and 2 are the two buttons. Key moves between them
      // are only taken here while a button has focus.
      if (dragRow != 0) {
        if (Renderer.InputState.isKeyPressed(1)) {
          // With an empty list, focus only toggles between the two buttons (1 and 2), because
          // there is no row to land on.
          if (ItemList.getItemCount("MySupport") == 0) {
            if (dragRow == 1) {
              dragRow = 2;
            } else if (dragRow == 2) {
              dragRow = 1;
            }
          } else if (dragRow == 1) {
            dragRow = 0;
          } else if (dragRow == 2) {
            dragRow = 1;
          }

          Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isKeyPressed(65536)) {
          Renderer.InputState.clearKeys();
        } else if (Renderer.InputState.isKeyPressed(2)) {
          if (ItemList.getItemCount("MySupport") == 0) {
            if (dragRow == 1) {
              dragRow = 2;
            } else if (dragRow == 2) {
              dragRow = 1;
            }
          } else if (dragRow == 2) {
            dragRow = 0;
          } else if (dragRow == 1) {
            dragRow = 2;
          }

          Renderer.InputState.clearKeys();
        }
      }

      // While a button has focus the list is handled in mode 2 rather than 3.
      if (dragRow != 0) {
        listMode = 2;
      }

      selectedRow = ItemList.handleInput("MySupport", listMode);
      if (ItemList.getItemCount("MySupport") != 0) {
        // Item list results above 10000 carry a row index plus 10000 and hand focus back to the
        // list; for example, 10003 selects row 3 and sets dragRow to 0.
        if (selectedRow >= 10000) {
          selectedRow -= 10000;
          dragRow = 0;
        } else if (selectedRow == ItemList.getItemCount("MySupport")) {
          selectedRow = ItemList.getItemCount("MySupport") - 1;
          if (selectedRow == ItemList.getItemCount("MySupport") - 1) {
            dragRow = 1;
          }
        } else if (selectedRow == -1) {
          selectedRow = 1;
          dragRow = 2;
        } else if (selectedRow <= -100) {
          selectedRow = -selectedRow - 100;
          dragRow = 0;
        }
      }
    }

    return -1;
  }

}

package valneRen.gameHD;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.Achievement;
import valneRen.game.ChatPanel;
import valneRen.game.CountryPage;
import valneRen.game.ExpeditionPanel;
import valneRen.game.StudyPanel;
import valneRen.game.TopListScreen;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;
import valneRen.game.channel.ShareDialog;
import valneRen.game.GameState;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.ScrollList;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;

public class RoleManager {
  static final byte STAGE_INFO = 1;
  static byte initStage;
  static String mainLabelPanelName = "roleMainlablepanel";
  static int frameSize;
  static String callGroupName = "callcomgroup";
  static String roleStateCommandName = "rolestatecomm";
  static String achieveCommandName = "roleachievecommand";
  static byte callDisplayState = 0;
  public static boolean isMainMenu;
  static byte currentPage = 1;
  public static String USING_NICKNAMES = "";
  static int callTitleHeight;
  static int callPageIndex;
  static int originX;
  static int originY;
  static int panelWidth;
  static int menuWidth = 400;
  static int panelWidth2 = 480;
  static int cellWidth2;
  static int cellHeight;
  static int headLineGap;
  static int footerHeight;
  static int cellWidth;
  static short[] headerBounds;
  static byte achieveState;
  static short[] labelRect;
  static boolean pendingLayout = false;
  static boolean needsRefresh;
  static int lastPageIndex;
  public static String[][] ACHIEVEMENT_NAME;
  public static String[][] ACHIEVEMENT_CONT;
  public static byte[][] ACHIEVEMENT_STATUS;
  public static long[][] ACHIEVEMENT_PROGRESS;
  public static long[][] ACHIEVEMENT_MAXPROGRESS;
  public static long[][] ACHIEVEMENT_ID;
  public static String[][] ACHIEVEMENT_ARMCONT;
  public static String[][] ACHIEVEMENT_TITLE;
  public static String[][] ACHIEVEMENT_AWORD;
  public static String[] NICKNAME_CONT;
  public static boolean[] NICKNAME_CANEFFECT;
  public static String[] NICKNAME_TILE;
  public static String[] NICKNAME_DRENATION;
  public static long[] NICKNAME_ID;
  static byte defaultQuality = 4;
  static String groupPopMenuName = "comlistpopmenu";
  static int gridCols;
  static String[] groupNames;
  static byte panelMode;
  static short[] buttonRect2;
  static boolean achieveTabFocused = false;
  static int itemsPerPage;
  public static boolean[] TabSprite = {true, true};
  static int columnCount;
  static int callIndex;
  static byte achieveShowMode;
  static int achieveGroup;
  static int achieveIndex2;
  static int activeSlot;
  static int activeLayer;
  static int nicknameIndex;
  public static boolean[] isSepOpen;
  static boolean isCallActive;
  static int pageOffset;
  static int callPageSize;
  static int callCursorIndex;
  public static long[] stateIds;
  static long[] nicknameEndTimes;
  static int nicknameSlotCount;
  public static int ItemStateLength;
  public static short[] effectIds;
  public static byte statusInfo;

  // Draws the selection frame and the wrapped text tip beside the selected item of a command group.
  static void drawLabelPair(String key, String text) {
    if (CommandGroupTable.getSelectedState() == 1 &&
        CommandGroupTable.isActive(key) &&
        ShopHelper.isPointerInRect(labelRect[0], labelRect[1], labelRect[2], labelRect[3]) && initStage == STAGE_INFO) {
      int selected = CommandGroupTable.getSelectedIndex();
      String[] names = new String[itemsPerPage];
      for (int i = 0; i < itemsPerPage; ++i) {
        names[i] = key + "name" + i;
      }
      ShopHelper.drawSelectBox(3, CommandGroupTable.getPositionX(key, names[selected]) - 1,
        CommandGroupTable.getPositionY(key, names[selected]) - 1,
        cellWidth2 + 2, cellHeight + 2);
      ImageDrawer.getHeight(8195, 0);
      int spacing = ImageDrawer.getWidth(8195, 0);
      // selected must be below itemsPerPage, because names holds only that many keys.
      if (selected != 0 && (selected + 1) % gridCols == 0) {
        ImageDrawer.getWidth(8087, 0);
      }
      int textWidth = TipPanel.wrapHeight(text, ImageDrawer.getWidth(8087, 0) * 2);
      int offsetX = spacing + 20;
      if (callPageIndex == 3) {
        textWidth -= 50;
        // On the achievement tab, the tip is moved to the left of the item when it would pass the
        // dialog's right edge. For example, a spacing of 30 gives an offset of (30 + 15) * -4 / 2
        // = -90.
        if (CommandGroupTable.getPositionX(key, names[selected]) + offsetX + 210 > (GameDialogs.screenWidth - panelWidth2) / 2 + panelWidth2) {
          offsetX = (spacing + 15) * -4 / 2;
        }
      } else if (callPageIndex == 4) {
        // On tab 4, the same flip applies, tested against the tip's actual width of twice the
        // frame width.
        if (CommandGroupTable.getPositionX(key, names[selected]) + offsetX + ImageDrawer.getWidth(8087, 0) * 2 > (GameDialogs.screenWidth - panelWidth2) / 2 + panelWidth2) {
          offsetX = (spacing + 15) * -4 / 2;
        }
      }
      // The tip is clipped to the dialog area, which is panelWidth2 wide and menuWidth high and
      // centred on the screen, with its top moved down 8 pixels.
      ShopHelper.drawTextTip(text, 0, CommandGroupTable.getPositionX(key, names[selected]) + offsetX,
        CommandGroupTable.getPositionY(key, names[selected]) + 5, ImageDrawer.getWidth(8087, 0) * 2, textWidth,
        (GameDialogs.screenWidth - panelWidth2) / 2, (GameDialogs.screenHeight - menuWidth) / 2 + 8,
        panelWidth2, menuWidth - 8, 3, 16777215);
    }
  }

  static void showOptionList(String[] labels, short[] icons, int offsetX, int baseX, int baseY, int size) {
    // The pop-menu group is removed before it is re-added, so repeated calls do not stack
    // duplicate items.
    CommandGroupTable.removeGroup(groupPopMenuName, true);
    CommandGroupTable.addGroup(groupPopMenuName);
    callTitleHeight = offsetX;
    originX = baseX;
    originY = baseY;
    panelWidth = size;
    for (int i = 0; i < labels.length; ++i) {
      // labels and icons are read by the same index, so icons must be at least as long as labels.
      SpriteCache.addWithOffsets(labels[i], 4, icons[i], icons[i]);
      CommandGroupTable.addItem(groupPopMenuName, labels[i],
        (baseY - ShopHelper.getButtonWidth(4)) / 2 + offsetX, (i + 1) * (size - 20 - i * 10) / (i + 1) + baseX);
    }
  }

  static int getSelectedIndex() {
    int result = 0;
    // Tab switching is only honoured when the active tab is not inside a sub-flow: tab 0 away from
    // status 1, tab 4 in a mode other than 0, tab 3 in a state other than 1, or tab 2. The
    // exceptions are tab 0 in the city detail state and an open dialog. Otherwise input stays with
    // the sub-flow.
    if ((callPageIndex == 0 && statusInfo == defaultQuality) || ShopHelper.getDialogState() != 0 ||
        ((callPageIndex != 0 || statusInfo != 1) &&
        (callPageIndex != 4 || panelMode != 0) &&
        (callPageIndex != 3 || achieveState != 1) &&
        callPageIndex != 2)) {
      callPageIndex = TabManager.getSelectedIndex(mainLabelPanelName);
      if (callPageIndex == 0) {
        if (statusInfo == 1) {
          TabManager.pickItem(mainLabelPanelName);
        }
      } else if (callPageIndex == 3) {
        if (achieveState == 1) {
          TabManager.pickItem(mainLabelPanelName);
        }
      } else if (callPageIndex == 4) {
        if (panelMode == 0) {
          TabManager.pickItem(mainLabelPanelName);
        }
      } else {
        TabManager.pickItem(mainLabelPanelName);
      }
      int tab = TabManager.getSelectedIndex(mainLabelPanelName);
      // When the tab changes, the tab's commands are rebuilt and -1 is returned for this frame;
      // the new page handles input only from the next call.
      if (callPageIndex != tab) {
        callPageIndex = tab;
        if (callPageIndex == 0) {
          CommandGroupTable.reset();
          SpriteCache.clearAll();
          initDefaultMenu();
          isMainMenu = true;
        } else if (callPageIndex == 3) {
          CommandGroupTable.reset();
          SpriteCache.clearAll();
          initAchieveMain();
          isMainMenu = true;
        } else if (callPageIndex == 4) {
          CommandGroupTable.reset();
          SpriteCache.clearAll();
          initCountryMenu();
          isMainMenu = true;
        } else if (callPageIndex == 2) {
          initRoleState();
          isMainMenu = true;
        } else if (callPageIndex == 1) {
          initGroupMenu();
          isMainMenu = true;
        }
        // The focus flag belongs to tab 4 and is dropped on moving to any other tab.
        if (achieveTabFocused && (tab != 4)) {
          achieveTabFocused = false;
        }
        result = -1;
      } else {
        result = -1;
        if (callPageIndex == 0) {
          // A result of 0 from the sub-flow means it finished, so the page returns to the info
          // stage and rebuilds its default menu.
          if (handleRoleCommand() == 0) {
            initStage = STAGE_INFO;
            initDefaultMenu();
          }
        } else if (callPageIndex == 3) {
          return updateAchievements();
        } else if (callPageIndex == 4) {
          return processRoleStep();
        } else if (callPageIndex == 2) {
          return resolveCallIndex();
        } else if (callPageIndex == 1) {
          return handleRoleMenu();
        }
      }
    } else if (achieveTabFocused) {
      achieveTabFocused = false;
    }
    return result;
  }

  static void setCurrentStage(int index) {
    isCallActive = true;
    pageOffset = index;
    if (GameState.isHideMenu()) {
      // Only the first unclaimed received entry whose name matches the clicked achievement is
      // marked, so duplicate names are claimed one click at a time.
      for (int i = 0; i < Achievement.receivedCount; ++i) {
        // The flat index is (currentPage - 1) * columnCount + pageOffset, e.g. page 2 with 8
        // columns and offset 3 gives 11; it must stay below the length of the group's row.
        if (ACHIEVEMENT_NAME[achieveGroup][(currentPage - 1) * columnCount + pageOffset]
              .equals(Achievement.receivedNames[i]) && !Achievement.receivedClaimed[i]) {
          Achievement.receivedClaimed[i] = true;
          break;
        }
      }
      // The hidden-menu flag is cleared only once no received entry is left unclaimed.
      if (!TipPanel.containsBool(false, Achievement.receivedClaimed)) {
        GameState.setHideMenu(false);
      }
    }
    // Status 2 is the only status that opens the claim pop menu; other statuses only record the
    // click and update the claimed flags above.
    if (ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount
          + pageOffset] == 2) {
      initStage = 2;
      String[] names = new String[itemsPerPage];
      for (int i = 0; i < itemsPerPage; ++i) {
        names[i] = groupNames[achieveGroup] + "name" + i;
      }
      String[] texts = { TextTable.getText(2421, "di_\u9886\u53d6\u5956\u52b1", (String[][])null) };
      int[] id = new int[1];
      id[0] = 2952;
      switchMenuStage(1);
      ShopHelper.initPopMenu(groupPopMenuName);
      CommandGroupTable.removeGroup(groupPopMenuName, true);
      ShopHelper.showPopMenu(groupPopMenuName, 0,
        CommandGroupTable.getPositionX(groupNames[achieveGroup], names[pageOffset]) + ImageDrawer.getWidth(8087, 0) / 2
        , CommandGroupTable.getPositionY(groupNames[achieveGroup], names[pageOffset]) + ImageDrawer.getHeight(8087, 0) / 4
        , 5, texts);
    }
  }

  static int handleInput() {
    // This method always returns -1.
    return -1;
  }

  static void showAchieveDetail(int index) {
    if (GameState.isHideMenu()) {
      for (int i = 0; i < Achievement.receivedCount; ++i) {
        if (ACHIEVEMENT_NAME[achieveGroup][(currentPage - 1) * columnCount + pageOffset]
              .equals(Achievement.receivedNames[i]) && !Achievement.receivedClaimed[i]) {
          Achievement.receivedClaimed[i] = true;
          break;
        }
      }
      if (!TipPanel.containsBool(false, Achievement.receivedClaimed)) {
        GameState.setHideMenu(false);
      }
    }
    pageOffset = index;
    achieveIndex2 = (currentPage - 1) * columnCount + pageOffset;
    // Content that has not been loaded yet is requested, with a 1-based group number and the flat
    // index. The detail text is shown only on a later call, once the content is present.
    if (ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] == null) {
      ShopHelper.showWaiting(TextTable.getText(2420, "di_\u6210\u5c31\u8be6\u60c5", (String[][])null));
      reqAchievementCont((byte) (achieveGroup + 1),
        ACHIEVEMENT_ID[achieveGroup][(currentPage - 1) * columnCount + pageOffset],
        (short) ((currentPage - 1) * columnCount + pageOffset));
    } else {
      String text;
      byte status = ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount + pageOffset];
        // Status 0 shows the content, the requirement and the progress. Statuses 2 and 3 also add
        // the title, status 2 also adds the reward, and any other status shows empty text.
        if (status == 0) {
          text = ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            ")\n(" + ACHIEVEMENT_PROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset]+"/"+
            ACHIEVEMENT_MAXPROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] + ")";
          setCallCursor(0);
        } else if (status == 2) {
          text = ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            ")\n(" + ACHIEVEMENT_PROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "/" + ACHIEVEMENT_MAXPROGRESS[achieveGroup][(currentPage - 1) * columnCount +
            pageOffset] + ")" + TextTable.getText(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][])null) +
            ":" + ACHIEVEMENT_TITLE[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n" + TextTable.getText(2035, "di_\u6807\u9898\u5956\u52b1", (String[][])null) +
            ACHIEVEMENT_AWORD[achieveGroup][(currentPage - 1) * columnCount + pageOffset];
          setCallCursor(1);
        } else if (status == 3) {
          text = ACHIEVEMENT_CONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "\n(" + ACHIEVEMENT_ARMCONT[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            ")\n(" + ACHIEVEMENT_PROGRESS[achieveGroup][(currentPage - 1) * columnCount + pageOffset] +
            "/" + ACHIEVEMENT_MAXPROGRESS[achieveGroup][(currentPage - 1) * columnCount +
            pageOffset] + ")" + TextTable.getText(1780, "di_\u6807\u9898\u79f0\u53f7", (String[][])null) +
            ":" + ACHIEVEMENT_TITLE[achieveGroup][(currentPage - 1) * columnCount + pageOffset];
          setCallCursor(1);
        } else {
          text = "";
        }
      drawCountryTitle(text, ACHIEVEMENT_STATUS[achieveGroup][(currentPage - 1) * columnCount + pageOffset]);
      // achieveState 2 marks the detail view as open.
      achieveState = 2;
    }
  }

  static void drawMainScreen() {
    GameDialogs.drawBak();
    int dialogWidth = panelWidth2;
    int dialogHeight = menuWidth;
    ShopHelper.drawPanel((GameDialogs.screenWidth - dialogWidth) / 2,
      (GameDialogs.screenHeight - dialogHeight) / 2, dialogWidth, dialogHeight, 8099);
    TabManager.drawTab(mainLabelPanelName);
    // The tab markers are drawn only while the main menu is showing and their sprite flag is
    // enabled.
    if (GameState.isHideMenu() && TabSprite[0] && isMainMenu) {
      ImageDrawer.setPosition("chengjiutab", 1151,
        TabManager.getTabBounds(mainLabelPanelName, 3)[0] + ImageDrawer.getWidth(10254, 0) / 2,
        TabManager.getTabBounds(mainLabelPanelName, 3)[1] + ImageDrawer.getHeight(10254, 0) / 2 - 5);
      ImageDrawer.setAction("chengjiutab", 0, -1);
      ImageDrawer.update("chengjiutab");
      ImageDrawer.paint("chengjiutab", 0);
    }
    if (GameState.isFullScreen() && TabSprite[1] && isMainMenu) {
      ImageDrawer.setPosition("chenhaotab", 1151,
        TabManager.getTabBounds(mainLabelPanelName, 4)[0] + ImageDrawer.getWidth(10254, 0) / 2,
        TabManager.getTabBounds(mainLabelPanelName, 4)[1] + ImageDrawer.getHeight(10254, 0) / 2 - 5);
      ImageDrawer.setAction("chenhaotab", 0, -1);
      ImageDrawer.update("chenhaotab");
      ImageDrawer.paint("chenhaotab", 0);
    }
    CommandGroupTable.drawGroup("Role_Base_Cmd");
    if (callPageIndex == 0) {
      drawRoleContent();
    } else if (callPageIndex == 3) {
      refreshRolePanel();
    } else if (callPageIndex == 4) {
      refreshMainMenu();
    } else if (callPageIndex == 2) {
      drawRoleStatePage();
    } else if (callPageIndex == 1) {
      drawRoleListPanel();
    }
  }

  static void showNicknameDetail(int index) {
    isCallActive = true;
    pageOffset = index;
    // A nickname can be activated only when its effect flag is set. The flag array may be null
    // before the data arrives.
    if (NICKNAME_CANEFFECT != null && NICKNAME_CANEFFECT[(currentPage - 1) * columnCount + pageOffset]) {
      initStage = 2;
      String[] names = new String[itemsPerPage];
      for (int i = 0; i < itemsPerPage; ++i) {
        names[i] = callGroupName + "name" + i;
        for (int j = 0; j < Achievement.receivedCount; ++j) {
          if (Achievement.receivedDirty[j] && Achievement.receivedSlots[j] == NICKNAME_ID[i]) {
            Achievement.receivedDirty[j] = false;
            break;
          }
        }
      }
      String[] texts = { TextTable.getText(2428, "di_\u6fc0\u6d3b\u79f0\u53f7", (String[][])null) };
      int[] id = new int[1];
      id[0] = 3553;
      switchMenuStage(2);
      ShopHelper.initPopMenu(groupPopMenuName);
      CommandGroupTable.removeGroup(groupPopMenuName, true);
      ShopHelper.showPopMenu(groupPopMenuName, 0,
        CommandGroupTable.getPositionX(callGroupName, names[pageOffset]) + ImageDrawer.getWidth(8087, 0) / 2
        , CommandGroupTable.getPositionY(callGroupName, names[pageOffset]) + ImageDrawer.getHeight(8087, 0) / 4
        , 5, texts);
      // The item's position is kept so later drawing can anchor to the activated slot.
      activeSlot = CommandGroupTable.getPositionX(callGroupName, names[pageOffset]);
      activeLayer = CommandGroupTable.getPositionY(callGroupName, names[pageOffset]);
    }
  }

  public static void destroy() {
    CommandGroupTable.reset();
    SpriteCache.clearAll();
    ChatPanel.closePanel();
  }

  /**
   * After this call the arrays are null, so code that reads them must check for null first.
   */
  public static void destroyRoleData() {
    NICKNAME_ID = null;
    NICKNAME_TILE = null;
    ACHIEVEMENT_ID = null;
    ACHIEVEMENT_NAME = null;
    resetRoleLists();
  }

  /**
   * initStage selects the layer: 1 is the main screen, 2 is the main screen with the pop menu on
   * top, and 3 to 5 hand drawing to other panels. Tips and dialogs are drawn last so they stay on
   * top.
   */
  public static void draw() {
    if (initStage == STAGE_INFO) {
      drawMainScreen();
    } else if (initStage == 2) {
      drawMainScreen();
      ShopHelper.drawPopMenu(groupPopMenuName, 16777215);
    } else if (initStage == 3) {
      StudyPanel.drawStep();
    } else if (initStage == 4) {
      ShopHelper.drawDialog();
    } else if (initStage == 5) {
      GameDialogs.drawActPage();
    }
    if (TipPanel.isShowing()) {
      TipPanel.drawScreen();
    }
    if (ShopHelper.isDialogShowing()) {
      ShopHelper.drawDialog();
    }
  }

  static void initDefaultMenu() {
    statusInfo = 1;
    layoutRoleInfo();
    ImageDrawer.setVisible("chenhaozhuanhuan", true);
    // Entering the default menu always leaves soundEnabled false.
    if (GameState.soundEnabled) {
      GameState.soundEnabled = false;
    }
    layoutAchieveMain();
    // The full-level share link is offered only from level 99 upward; otherwise the pending link
    // is cleared.
    if (Role.getLevel() >= 99) {
      ShareDialog.setPendingLink(ShareDialog.fullLevelLink);
    } else {
      ShareDialog.setPendingLink("");
    }
  }

  static void setMenuMode(int index) {
    pageOffset = index;
    // The flat index is computed the same way as for achievements and indexes the nickname arrays.
    nicknameIndex = (currentPage - 1) * columnCount + pageOffset;
    setCallCursor(2);
    drawCountryTitle(NICKNAME_DRENATION[nicknameIndex] + "\n \n " + NICKNAME_CONT[nicknameIndex], 0);
    panelMode = 1;
  }

  static int handleRoleCommand() {
    int i = 0;
    if (statusInfo == 1) {
      int hit = CommandGroupTable.hitTest("Role_Base_Cmd");
      if (hit == 0) {
        Clock.navigateBack();
        return -1;
      } else if (hit == 1) {
        Clock.setPage(34);
        TopListScreen.open();
        return -1;
      }
      int command = getInfoPanelCount();
      if (command == 0) {
        // An empty USING_NICKNAMES means no nickname is in use, so nothing is shown. The loop
        // keeps the last matching title and falls back to index 0 when none matches.
        if (!USING_NICKNAMES.equals("")) {
          int index = 0;
          for (; i < NICKNAME_CONT.length; ++i) {
            if (NICKNAME_TILE != null && USING_NICKNAMES.equals(NICKNAME_TILE[i])) {
              index = i;
            }
          }
          // Title data that has not arrived yet shows an "updating" tip instead of details.
          if (NICKNAME_TILE == null) {
            TipPanel.showWithMode(TextTable.getText(1646, "di_\u66f4\u65b0\u4e2d", (String[][])null), 1);
          } else {
            ShopHelper.showMessage(NICKNAME_DRENATION[index] + "\n" + NICKNAME_CONT[index], 1);
          }
        }
      } else if (command == 1) {
        // Duty types of 4 and above use the act page flow, and lower types use the country page
        // steps. The same split decides what is run and drawn later.
        if (Role.getCountryDutytype() >= 4) {
          ShopHelper.showWaiting(TextTable.getText(2283, "di_\u5b98\u804c\u8bf4\u660e", (String[][])null));
          GameDialogs.sendUseItem((byte) 5);
          CountryPage.setDutyPage((byte) 1);
        } else {
          statusInfo = 3;
          CountryPage.resetPanel();
          CountryPage.setMemberRank(0);
        }
        ShareDialog.setPendingLink("");
      } else if (command == 2) {
        statusInfo = defaultQuality;
        ShareDialog.setPendingLink("");
        valneRen.game.RoleManager.initCityDetail();
        ShopHelper.resetInput();
        InputState.clearKeys();
        TipPanel.resetTimer();
      } else if (command == 3) {
        statusInfo = 2;
        ShareDialog.setPendingLink("");
        ExpeditionPanel.resetFlow();
        ShopHelper.resetInput();
        InputState.clearKeys();
        TipPanel.resetTimer();
      } else if (command == 4) {
        // The subsidy is requested only when needsRefresh is set. While pendingLayout is also set,
        // only a waiting message is shown and no request is sent.
        if (needsRefresh) {
          if (pendingLayout) {
            ShopHelper.showWaiting(TextTable.getText(0x37, "di_\u8054\u7f51\u83b7\u53d6\u4fe1\u606f", (String[][])null));
          } else {
            reqCountryGetSubsidy(1);
            ShopHelper.showWaiting(TextTable.getText(2417, "di_\u9886\u53d6\u4ff8\u7984\u4e2d", (String[][])null));
          }
        } else {
          TipPanel.showWithMode(TextTable.getText(2611, "di_\u5f53\u524d\u4e0d\u80fd\u9886\u53d6\u4ff8\u7984", (String[][])null), 1);
        }
        // The start info is saved only when a claim was possible.
        if (needsRefresh) {
          GameState.saveStartInfo(Role.getId(), ScreenInfo.currentTime(), GameState.soundEnabled, false);
        }
      }
      isMainMenu = true;
    } else {
      // In sub-flows the main menu markers are hidden and the sub-flow's result is passed through.
      if (statusInfo == 2) {
        isMainMenu = false;
        return ExpeditionPanel.updateFlow();
      } else if (statusInfo == 3) {
        isMainMenu = false;
        return Role.getCountryDutytype() >= 4 ? GameDialogs.runActPage() : CountryPage.updateStep();
      } else if (statusInfo == defaultQuality) {
        isMainMenu = false;
        return valneRen.game.RoleManager.runCityDetail();
      }
    }
    return -1;
  }

  static void setCallCursor(int cursor) {
    callCursorIndex = cursor;
  }

  public static void flushStateList() {
    int i = 0;
    ScrollList.removeList("roleStatusList");
    // buttonRect2 is built on demand, because the list bounds below are derived from it.
    if (buttonRect2 == null) {
      initMainMenu();
    }
    ScrollList.addList("roleStatusList", new short[] {
      (short) (buttonRect2[0] + 10), (short) (buttonRect2[1] + headLineGap + 15)
      , (short) (buttonRect2[2] - 40), (short) (buttonRect2[3] - 30 - headLineGap) });
    if (stateIds != null) {
      callPageSize = 0;
      // The row count is the number of state ids plus one for each open separator.
      int length = stateIds.length;
      if (isSepOpen != null) {
        for (int i2 = 0; i2 < isSepOpen.length; ++i2) {
          if (isSepOpen[i2]) {
            ++length;
          }
        }
      } else {
        length = stateIds.length;
      }
      ItemStateLength = length;
      for (; i < length; ++i) {
        int rowHeight = Graphics.getFontHeight();
        // The first (length - stateIds.length) rows are separator rows. For example, 5 state ids
        // and 2 open separators give 7 rows: rows 0 and 1 are separators and row 2 maps to effect
        // index 0.
        if (i < length - stateIds.length) {
          rowHeight += 9;
        } else {
          int i2 = i - (length - stateIds.length);
          // Each effect that still has time left is counted in callPageSize.
          if (getEffectRemainTime(effectIds[i2]) > 0L) {
            rowHeight += GameDialogs.lineSpacing + 6;
            ++callPageSize;
          } else {
            rowHeight += 6;
          }
        }
        int limit;
        if (GameDialogs.isRollEnabled() && rowHeight <= ShopHelper.getLineHeight(8) + 10) {
          limit = ShopHelper.getLineHeight(8) + 10;
        } else if (rowHeight <= ShopHelper.getLineHeight(8) + 8) {
          limit = ShopHelper.getLineHeight(8) + 8;
        }
        // Every row is added with the same fixed height, whatever rowHeight and limit work out to.
        ScrollList.addItem("roleStatusList", ShopHelper.getLineHeight(8) + 20);
      }
      // The previous selection is reapplied after the rows are rebuilt, if there was one.
      int f1 = ScrollList.getSelected("roleStatusList");
      if (f1 >= 0) {
        ScrollList.setSelected("roleStatusList", f1);
      }
      finishStateList();
    } else {
      // Without state ids, the sprites and the state command group are removed, so no stale rows
      // stay on screen.
      SpriteCache.clearAll();
      CommandGroupTable.removeGroup(roleStateCommandName, true);
    }
    layoutAchieveMain();
  }

  static void drawRoleContent() {
    prepareRoleView();
    // Status 1 draws only the base role view. The other statuses draw their sub-panel over it.
    if (statusInfo != STAGE_INFO) {
      if (statusInfo == 2) {
        ExpeditionPanel.drawFlow();
      } else if (statusInfo == 3) {
        if (Role.getCountryDutytype() >= 4) {
          GameDialogs.drawActPage();
        } else {
          CountryPage.runStep();
        }
      } else if (statusInfo == defaultQuality) {
        valneRen.game.RoleManager.drawCityDetail();
      }
    }
    ShareDialog.moveCursor(GameDialogs.panelRect[0] + GameDialogs.panelRect[2], GameDialogs.panelRect[4] - 36);
  }

  static void setFrameSize(int size) {
    frameSize = size;
  }
}

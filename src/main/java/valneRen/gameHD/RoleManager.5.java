package valneRen.gameHD;

import scriptAPI.core.BufferLib;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.ResIdMapping;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.GameState;
import valneRen.game.PanelLayout;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.gameHD.comUI.TabManager;

public class RoleManager {

  static int popMenuY;

  static int popMenuWidth;

  static int popMenuHeight;

  static int pendingCount;

  static int columnGap;

  static int cellWidth;

  static short[] buttonPos;

  static short[] headerBounds;

  public static short MAX_ACHIEVEMENT;

  static int roleStatus;

  static int leftMargin;

  static int badgeWidth;

  static int badgeHeight;

  static byte initStage;

  static int callPageLimit;

  static int callRowsHeight;

  static int cellWidth2;

  static int cellHeight;

  static int cachedLength;

  static boolean callInputMode;

  static byte achieveState;

  static short[] labelRect;

  static short[] buttonRect;

  static int groupReady;

  static byte pageCount;

  static int columnCount;

  static int itemsPerPage;

  static int gridCols;

  static final byte MODE_LIST2 = 1;

  public static String[] nicknameNames;

  public static String[] itemNames;

  public static String[] nicknameDescs;

  static int callIndex;

  public static String[] effectDecs;

  public static short[] effectIds;

  public static long[] effectToTimes;

  static final byte MODE_SUMMARY = 6;

  public static boolean isMainMenu;

  public static boolean[] isSepOpen;

  public static byte[] itemActType;

  static short[] buttonRect2;

  static int callPageIndex;

  static int headLineGap;

  static int topMargin;

  public static long[] stateIds;

  static int baseButtonHeight;

  static final byte ROLE_READY = 1;

  static int popMenuX;

  static String mainLabelPanelName = "roleMainlablepanel";

  static String infoPanelCommandListName = "roleInfoPanelCommandList";

  static String achieveCommandName = "roleachievecommand";

  static int menuWidth = 400;

  static int panelWidth2 = 480;

  static String groupPopMenuName = "comlistpopmenu";

  static boolean pendingLayout = false;

  static int achieveIndex = 0;

  static String achieveComGroupName = "achievecomgroup";

  static String achieveBodyGroupName = "achievegroupbody";

  static String achieveFamilyName = "achievefamily";

  static String achieveCountryName = "achievecountry";

  static byte currentPage = 1;

  static boolean callDirty = false;

  public static short MAX_NICKNAME = 0;

  public static short MAX_SHOWNICKNAME = 0;

  public static String USING_NICKNAMES = "";

  public static long getEffectRemainTime(long effectId) {
    long tmpid = 0;
    for (int i = 0; i < effectIds.length; ++i) {
      if ((effectId == effectIds[i])&&
        (stateIds[i] != -1)) {
        tmpid = effectToTimes[i] - Clock.currentTimeMillis();
        if (tmpid < 0) {
          stateIds[i] = -1;

          effectToTimes[i] = 0L;
          callDirty = true;
          tmpid = 0;
        }

        break;
      }
    }
    return tmpid;
  }

  public static short getMaxAchievement() {
    return MAX_ACHIEVEMENT;
  }

  static int findPopMenuIndex() {
    int ret = CommandGroupTable.hitTest(groupPopMenuName);
    if (ret < 0) {
      return -1;
    }
    return ret;
  }

  static void setCallIndex(int callIndex) {
    RoleManager.callIndex = callIndex;

  }

  static void refreshPopMenu() {
    ShopHelper.drawFrame(4, popMenuX, popMenuY, popMenuWidth,
      popMenuHeight);

    CommandGroupTable.drawGroup(groupPopMenuName);
  }

  public static void init() {
    destroy();
    destroyRoleData();

    initStage = ROLE_READY;
    initMainMenu();
    ShopHelper.setActive(false);
    GameState.roleMenuOpened = true;
  }

  public static void initAchieveMain() {
    achieveState = 1;
    initAchievePage();
    if (GameState.soundEnabled) {
      GameState.soundEnabled = false;
    }
    layoutAchieveMain();
  }

  public static void initCallGroup(String groupName, int whereX, int whereY, int controlW, int controlH, short label,
                                   int len) {

    MAX_SHOWNICKNAME = MAX_NICKNAME;
    cachedLength = len;
    cellWidth2 = ImageDrawer.getWidth(label, 0);
    cellHeight = ImageDrawer.getHeight(label, 0);

    labelRect = new short[]{
    };
    CommandGroupTable.removeGroup(groupName, true);

    CommandGroupTable.addGroup(groupName);
    groupReady = 1;
    currentPage = 1;

    gridCols = labelRect[2] / (cellWidth2 + 20);
    int spaceX = (labelRect[2] - cellWidth2 * gridCols)
      / (gridCols + 1);

    callPageLimit = labelRect[3] / (cellHeight + 5);
    int spaceY = (labelRect[3] - cellHeight * callPageLimit)
      / (callPageLimit + 1);
    buttonRect = new short[]{
      (short) ((labelRect[2] - gridCols * cellWidth2 - (gridCols + 1)
        * spaceX) / 2),

      (short) ((labelRect[3] - callPageLimit * cellHeight - (callPageLimit + 1)
        * spaceY) / 2),

      (short) (spaceX),
      (short) (spaceY)};

    int startX = labelRect[0] + spaceX + buttonRect[0];
    int startY = labelRect[1] + spaceY + buttonRect[1];
    int wherey = startY;
    int wherex = startX;

    callRowsHeight = cachedLength % (gridCols * callPageLimit);

    pageCount = (cachedLength % (gridCols * callPageLimit) == 0) ? (byte) (cachedLength / (gridCols * callPageLimit))
      :
      (byte) (cachedLength / (gridCols * callPageLimit) + 1);
    if (pageCount == 0) {
      pageCount = 1;
    }

    itemsPerPage = cachedLength < (gridCols * callPageLimit) ? cachedLength
      : (gridCols * callPageLimit);
    if (callRowsHeight == 0) {
      callRowsHeight = itemsPerPage;
    }

    columnCount = cachedLength < gridCols * callPageLimit ? cachedLength
      : gridCols * callPageLimit;

    String[] rot = null;
    rot = new String[cachedLength < ((gridCols) * (callPageLimit)) ? cachedLength
      : ((callPageLimit) * (gridCols))];

    for (int i = 0; i < ((cachedLength < ((gridCols) * (callPageLimit)) ? cachedLength
      : ((callPageLimit) * (gridCols)))); i++) {
      rot[i] = groupName + "name" + i;

      SpriteCache.createButton(rot[i], cellWidth2, cellHeight);
      if (i < (gridCols * callPageLimit)) {

        if (i != 0 && i % gridCols == 0) {
          wherex = labelRect[0] + spaceX + buttonRect[0];
          wherey += cellHeight + spaceY;
          CommandGroupTable.addItem(groupName, rot[i], wherex, wherey);
          wherex += (cellWidth2 + spaceX);

        } else {
          CommandGroupTable
            .addItem(groupName, rot[i], wherex, wherey);
          wherex += (cellWidth2 + spaceX);
        }
      }
    }

    if (groupName.equals(achieveComGroupName)
      || groupName.equals(achieveBodyGroupName)
      || groupName.equals(achieveFamilyName)
      || groupName.equals(achieveCountryName)) {
      layoutAchieveLabels();

    } else if (groupName.equals("callcomgroup")) {

      RoleManager.initCallGroupPanel();

    }

  }

  public static void initDownLoadData(long[] stateIds, short[] effectIds, byte[] itemActType,
                                      String[] effectDecs, long[] effectToTimes, boolean[] isSepOpen,
                                      String[] nicknameNames, String[] itemNames, String[] nicknameDescs) {
    RoleManager.stateIds = stateIds;
    RoleManager.effectIds = effectIds;
    RoleManager.itemActType = itemActType;
    RoleManager.effectDecs = effectDecs;
    RoleManager.effectToTimes = effectToTimes;
    RoleManager.isSepOpen = isSepOpen;

    RoleManager.nicknameNames = nicknameNames;
    RoleManager.itemNames = itemNames;
    RoleManager.nicknameDescs = nicknameDescs;
    flushStateList();
    callInputMode = false;

  }

  public static void initMainMenu() {
    ShopHelper.buttonHeight = ShopHelper.getButtonHeight(2);
    ShopHelper.buttonWidth = ShopHelper.getButtonWidth(2);

    if (PanelLayout.screenHeight < 400) {
      menuWidth = 320;
    }
    final short[] rect = PanelLayout.getContentRect();
    final short x = rect[0];
    final short y = rect[1];
    final short w = rect[2];
    final short h = rect[3];

    panelWidth2 = w;
    menuWidth = h;


    badgeWidth = ImageDrawer.getWidth(7997, 0);
    badgeHeight = ImageDrawer.getHeight(7997, 0);
    leftMargin = 10;
    topMargin = 10;
    baseButtonHeight = ShopHelper.getButtonHeight(0);
    headLineGap = ImageDrawer.getHeight(7970, 0);

    final short[][] _activateTabLabels = {

    };
    buttonRect2 = new short[]{

      (short) (x + 25),
      (short) (PanelLayout.titleY + y),

      (short) (w - 50),

      (short) (h - PanelLayout.titleY - (ShopHelper.getButtonHeight(17) + 15 + 10 - 2)),
    };
    TabManager.removeTab(mainLabelPanelName);
    TabManager.addTab(mainLabelPanelName, buttonRect2);
    TabManager.setTabStyle(mainLabelPanelName, 2, 10);

    for (int jj = 0; jj < _activateTabLabels.length; ++jj) {
      TabManager.addItem(mainLabelPanelName, _activateTabLabels[jj],
        null);

    }

    CommandGroupTable.reset();
    if (callPageIndex == 0) {

      initDefaultMenu();

    } else if (callPageIndex == 1) {
      initGroupMenu();
    } else if (callPageIndex == 2) {

    } else if (callPageIndex == 3) {
      initAchieveMain();

    } else if (callPageIndex == 4) {
      initCountryMenu();
    }
    ShopHelper.refresh();
    isMainMenu = true;

  }

  public static void initRoleState() {
    if (stateIds == null) {
      initRoleStateData();
      callInputMode = true;
    }
    flushStateList();
    ImageDrawer.loadImagePack("chenhaozhuanhuan", true);
  }

  public static boolean isEffectDisappear() {
    boolean ret = callDirty;
    if (callDirty) {
      callDirty = false;
    }
    return ret;
  }

  static void layoutRoleInfo() {

    if (menuWidth == 320) {
      pendingCount = 1;
    } else {
      pendingCount = 5;
    }
    columnGap = 10;

    int mainInfoH = buttonRect2[3] - pendingCount * 3 * 2;
    cellWidth = (ImageDrawer.getHeight(9213, 0)
      + 2 + pendingCount + 5) * 2
      + 6;
    buttonPos = new short[]{(short) (buttonRect2[0] + 5),
      (short) (buttonRect2[1] + pendingCount),
      (short) (buttonRect2[2] - 10),
      (short) (mainInfoH - cellWidth * 2)};

    headerBounds = new short[]{};

    String[] btnNames = new String[]{"", "", "", "", ""};

    CommandGroupTable.removeGroup(infoPanelCommandListName, true);

    if (CommandGroupTable.addGroup(infoPanelCommandListName) != 2) {
      String[] btnLabels = new String[]{"", "", "", "", ""};
      short[] iconIds = new short[]{};
      short[] pressedIconIds = new short[]{};

      int x = buttonRect2[0] + 5;

      int y = buttonRect2[1] + headLineGap + pendingCount;
      int w = buttonRect2[2] - 10;
      int h = buttonRect2[3] - headLineGap - pendingCount * 7 - cellWidth
        - headerBounds[3] * 2;

      short _headBPICID = ResIdMapping.getMappingId(Role.getHeadIdx());
      // replacement images for the fixed head indices below
      short[] headIds = new short[]{};
      short[] _fixedHeads = new short[]{(short) 128, (short) 129, (short) 130,
        (short) 131, (short) 132, (short) 717, (short) 718,
        (short) 719};
      for (int hi = 0; hi < _fixedHeads.length; ++hi) {
        if (Role.getHeadIdx() == _fixedHeads[hi]) {
          _headBPICID = headIds[hi];
          break;
        }
      }
      int headBPIH = ImageDrawer.getHeight(_headBPICID, 0);
      int headBPIW = ImageDrawer.getWidth(_headBPICID, 0);
      int infoTextOffsetY = (h - ImageDrawer.getHeight(8094, 0)
        - (PanelLayout.lineSpacing + 8)
        * 4) / 6;
      if (infoTextOffsetY < 8) {
        infoTextOffsetY = 8;
      }
      if (PanelLayout.screenHeight < 400) {
        infoTextOffsetY = 1;
      }

      ShopHelper.drawBox(0, x + 5, (h - (headBPIH + 4)) / 2 + y,
        headBPIW + 10, headBPIH + 10);
      headBPIH += 4;
      ImageDrawer.draw(_headBPICID, x + 5 + 5, (h - headBPIH) / 2
        + (y + 5), 0);

      short[] infoIcons = new short[]{};
      String[] infoTexts = new String[]{
        Role.getLevel() + " "
          + TextTable.getText(1586, "", (String[][]) null),

        (USING_NICKNAMES.equals("") ? "<"
          + TextTable.getText(2274, "", (String[][]) null)
          + ">" : USING_NICKNAMES),

        Role.getHonorRank() + " "
          + TextTable.getText(1584, "", (String[][]) null),

        "" + Role.getOffer(),
        GameData.getDutyName(Role.getCountryDuty()),
        "" + Role.getFigCredit(),

        Role.getHonorPoint() + "/"
      };


      int infoTextX = x + 5 + 5 + (headBPIW + 10) + 10;
      int infoTextY = BufferLib
        .adjust((h - ImageDrawer.getHeight(8094, 0) - (ImageDrawer
          .getHeight(9213, 0) + 2
          + infoTextOffsetY) * 4) / 2)
        + y;
      ImageDrawer.draw(8094, infoTextX + 10, infoTextY, 0);
      int nameX = (ImageDrawer.getWidth(8094, 0) - Graphics.stringWidth(Role
        .getName())) / 2
        + infoTextX;
      int nameY = (ImageDrawer.getHeight(8094, 0) - PanelLayout.lineSpacing)
        / 2
        + infoTextY;
      Graphics
        .drawString(Role.getName(), nameX, nameY, 0);

      int infoRowY = infoTextY
        + ImageDrawer.getHeight(8094, 0) + 5;
      int infoIconW = ImageDrawer.getWidth(infoIcons[0], 0);
      int infoIconH = ImageDrawer.getHeight(infoIcons[0], 0);
      int infoColX = infoTextX;
      for (short dx = 0; dx < 7; dx++) {

        if (dx == 1) {
          SpriteCache.createButton(btnNames[0],
            Graphics.stringWidth(btnLabels[0]) + 5 + infoIconW * 3,
            headerBounds[3] - 4);
          CommandGroupTable.addItem(infoPanelCommandListName,
            btnNames[0], infoColX, infoRowY - 4);
        } else if (dx == 4) {
          SpriteCache.createButton(btnNames[1],
            Graphics.stringWidth(btnLabels[1])
              + 5 + infoIconW * 3, headerBounds[3] - 4);
          CommandGroupTable.addItem(infoPanelCommandListName,
            btnNames[1], infoColX, infoRowY + infoTextOffsetY);
        }

        if (dx % 2 == 1) {
          infoRowY += infoIconH + infoTextOffsetY;
          infoColX = infoTextX;
        } else {
          infoColX += w / 3;
        }

      }

      int rxLabelX = headerBounds[0]
        + (headerBounds[2] + columnGap) * 2;
      int rxLabelY = headerBounds[1] + (headerBounds[3] + pendingCount);

      SpriteCache.createButton(btnNames[2], headerBounds[2],
        headerBounds[3]);
      CommandGroupTable.addItem(infoPanelCommandListName,
        btnNames[2], rxLabelX,
        rxLabelY - (headerBounds[3] + pendingCount));

      SpriteCache.createButton(btnNames[3], headerBounds[2],
        headerBounds[3]);
      CommandGroupTable.addItem(infoPanelCommandListName,
        btnNames[3], rxLabelX, rxLabelY);

      SpriteCache.createIconButton(btnNames[4],
        22, iconIds[4], pressedIconIds[4]);
      CommandGroupTable.addItem(infoPanelCommandListName,
        btnNames[4], buttonPos[0]
          + buttonPos[2] - ShopHelper.getButtonWidth(22)
          * 3 / 2, buttonRect2[1] + buttonRect2[3]
          - pendingCount - cellWidth + (cellWidth - ShopHelper.buttonHeight)
          / 2 - 10);

    }
    if (PanelLayout.modalPending && !pendingLayout) {
      pendingLayout = true;
      reqCountryGetSubsidy(0);

    }
    setCallIndex(0);
    reqNicknameList(-100, null);

  }

  static int findInfoCommandIndex() {
    return CommandGroupTable.hitTest(infoPanelCommandListName);
  }

}

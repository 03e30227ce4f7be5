package valneRen.game;

import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.Screen;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class CountryPage {
  static short[] armyIconIds;
  static final byte MODE_LIST = 4;
  static short[] allyIconIds;
  static byte panelKind;
  static byte comMode;
  static short[] cityIconIds;
  static short[] footerRect;
  static short[] battleButtonRect;
  static int[] cancelRect;
  static int armySlotA;
  static int armySlotB;
  static String scoreLabel;
  public static final byte MODE_NORMAL = 0;
  public static final byte MODE_THIRD = 3;
  public static final byte MODE_FIFTH = 5;
  static byte armyPhase2;
  // current page state, dispatched by runStateMachine and renderState2
  static byte armyTypeCode;
  static final byte CODE_TOOL_13 = 13;
  static final byte CODE_TOOL_7 = 7;
  static final byte CODE_TOOL_11 = 11;
  static final byte CODE_TOOL_15 = 15;
  static byte armySide;
  static short[] choosePanelRect;
  static byte adjustStep;
  static byte adjustDirection;
  static byte armyState;
  public static boolean adjustOpen;
  static boolean flagX;
  static byte actionFlag;
  static byte armyLoadState;
  static byte[][] armyExtra;
  static long[] armyValuesA;
  static short[] listBounds;
  static String[] recruitNames;
  static String[] pointNames;
  static long[] pointIds;
  static short[][] armyPageTable;
  static String[][] armyNames2;
  static long[][] memberIds;
  static byte[][] armyGenders2;
  static byte[][] armyLevels2;
  private static long countryDutyEnd;
  static short[] armyData;
  static short[] panelBounds;
  static int screenWidth = Screen.getWidth();
  static int buttonHeight = TipPanel.iconHeight(8);
  static int panelWidth = CountryPage.baseWidth * 2 + 40;
  static int lineHeight = Graphics.getFontHeight();
  static boolean altEmptyText = false;
  static short layoutCode = 8937;
  static byte subState = 0;
  public static String labelOk = TextTable.get(448, "", (String[][]) null);
  public static String labelCancel = TextTable.get(450, "", (String[][]) null);
  public static String labelClose = TextTable.get(449, "", (String[][]) null);
  static String battleEffectText = TextTable.get(451, "", (String[][]) null);
  static String battleGainText = TextTable.get(452, "", (String[][]) null);
  static String battleLossText = TextTable.get(453, "", (String[][]) null);
  static String commonPanelId = "Infopanel_Common ";
  static String separator = " ";
  static int selectedRequestIndex = -1;

  public static int runStateMachine() {
    int result;
    if (armyTypeCode == 0) {
      result = updateCreateArmy();
    } else if (armyTypeCode == 1) {
      result = handleJoinArmy();
    } else if (GameData.getCityId() < 0L) {
      TipPanel.showMessage(TextTable.get(589, "", (String[][]) null));
      result = 0;
    } else if (armyTypeCode == 2) {
      result = updateMemberList();
    } else if (armyTypeCode == 3) {
      handleMemberPopAction();
      result = -1;
    } else if (armyTypeCode == 4) {
      if (ClanCityPage.updateNetworkState() == 0) {
        if (actionFlag == 0) {
          return 0;
        }
        if (actionFlag == 1) {
          armyTypeCode = 2;
        } else if (actionFlag == 2) {
          armyTypeCode = 5;
        }
      }
      result = -1;
    } else if (armyTypeCode == 11) {
      int i = TipPanel.handleResult();
      if (i == 0) {
        if (GameData.getLevel() >= 100) {
          TipPanel.showMessage(TextTable.get(471, "", (String[][]) null));
          armyTypeCode = 2;
        } else if (Role.getCoin() < 300000L) {
          TipPanel.showMessage(TextTable.get(201, "", (String[][]) null));
          armyTypeCode = 2;
        } else {
          requestPaidAction();
          TipPanel.showNotice(TextTable.get(472, "", (String[][]) null));
          armyTypeCode = 2;
        }
      } else if (i == 1) {
        armyTypeCode = 2;
      }
      result = -1;
    } else if (armyTypeCode == 5) {
      if (updateArmyMembers() == 0) {
        armyTypeCode = 2;
      }
      result = -1;
    } else if (armyTypeCode == 6) {
      result = pollJoinRequest();
      if (result == -100) {
        armyTypeCode = 5;
      } else if (result >= 0) {
        String str = "";
        if (result == 0) {
          sendCountryCorpMemCtrl(countryDutyEnd, 2);
          str = TextTable.get(416, "", (String[][]) null);
        } else if (result == 1) {
          sendCountryCorpMemCtrl(countryDutyEnd, 1);
          str = TextTable.get(417, "", (String[][]) null);
        } else if (result == 2) {
          sendCountryCorpMemCtrl(countryDutyEnd, 0);
          str = TextTable.get(418, "", (String[][]) null);
        }
        TipPanel.showNotice(str);
      }
      result = -1;
    } else if (armyTypeCode == 7) {
      handleArmyPopAction();
      result = -1;
    } else if (armyTypeCode == 8) {
      result = updateChooseMember();
      if (result == 0) {
        armyTypeCode = 5;
      } else if (result == 1) {
        TipPanel.showType(TextTable.get(473, "", new String[][] {
            {
                "",
                armyNames2[0][ItemList.getSelectedIndex("choosemember")]
            }
        }), 0);
        armyTypeCode = 9;
      }
      result = -1;
    } else if (armyTypeCode == 9) {
      int i = TipPanel.handleResult();
      if (i == 0) {
        armyTypeCode = 8;
      } else if (i == 1) {
        if (adjustDirection == 0) {
          sendCorpRequest(countryDutyEnd, 7, pointIds[ItemList.getSelectedIndex("point")], memberIds[0][ItemList.getSelectedIndex("choosemember")], 1, armyPageTable[0][0], armyPageTable[1][0]);
          TipPanel.showNotice(TextTable.get(474, "", (String[][]) null));
        } else if (adjustDirection == 1) {
          sendCorpRequest(countryDutyEnd, 5, -1L, memberIds[0][ItemList.getSelectedIndex("choosemember")], 1, armyPageTable[0][0], armyPageTable[1][0]);
          TipPanel.showNotice(TextTable.get(474, "", (String[][]) null));
        }
        armyTypeCode = 5;
      }
      result = -1;
    } else if (armyTypeCode == 10) {
      int i = CityPanel.tickAnnounce();
      if (i == 0) {
        return 0;
      }
      if (i == 1) {
        if (GameData.getStatus() != 2) {
          InputState.postNotice("announce",
              TextTable.get(475, "", (String[][]) null) + (armySide == 0 ? TextTable.get(1899, "", (String[][]) null) : TextTable.get(1900, "", (String[][]) null)),
              CityPanel.announceText, 0, 0, 50, 0, false);
        } else {
          CityPanel.announceAlpha = 0;
          CityPanel.openAnnounce(0);
          TipPanel.showMessage(TextTable.get(476, "", (String[][]) null) + (armySide == 0 ? TextTable.get(1899, "", (String[][]) null) : TextTable.get(1900, "", (String[][]) null)));
        }
      } else if (i == 2) {
        sendCorpNoticeModify(armySide, CityPanel.announceText);
        TipPanel.showNotice(TextTable.get(475, "", (String[][]) null) + (armySide == 0 ? TextTable.get(1899, "", (String[][]) null) : TextTable.get(1900, "", (String[][]) null)));
        return 0;
      }
      result = -1;
    } else if (armyTypeCode == 12) {
      int i = TipPanel.handleResult();
      if (i == 0) {
        sendCorpRequest(GameData.getCityId(), 3, -1L, -1L, 0, 0, 0);
        TipPanel.showNotice(TextTable.get(477, "", (String[][]) null));
        return 0;
      }
      if (i == 1) {
        return 0;
      }
      result = -1;
    } else if (armyTypeCode == 13) {
      if (TopListScreen.runState() == 0) {
        return 0;
      }
      result = -1;
    } else if (armyTypeCode == 14) {
      result = handleDeputyInput();
    } else if (armyTypeCode == 15) {
      int i = ClanCityPage.getDialogMode();
      if (i == 0) {
        armyTypeCode = 14;
      } else if (i == -1) {
        ClanCityPage.clearDialogMode();
      } else if (i == 1 && ClanCityPage.updateNetworkState() == 0) {
        armyTypeCode = 14;
      }
      result = -1;
    } else {
      result = -1;
    }
    return result;
  }

  public static void renderState2() {
    if (armyTypeCode == 0) {
      drawCreateArmy();
    } else if (armyTypeCode == 1) {
      drawJoinArmy();
    } else if (armyTypeCode == 2) {
      drawMemberList();
    } else if (armyTypeCode == 3) {
      drawMemberList();
      drawMemberPopup();
    } else if (armyTypeCode == 4) {
      ClanCityPage.runPhase();
    } else if (armyTypeCode == 5) {
      drawArmyMembers();
    } else if (armyTypeCode == 6) {
      drawJoinRequest();
    } else if (armyTypeCode == 7) {
      drawArmyMembers();
      drawArmyPopup();
    } else if (armyTypeCode == 8) {
      drawChooseMember();
    } else if (armyTypeCode == 9) {
      TipPanel.drawScreen();
    } else if (armyTypeCode == 10) {
      if (armySide == 0) {
        CityPanel.showAnnouncement(8289, null);
      } else {
        CityPanel.showAnnouncement(layoutCode, null);
      }
    } else if (armyTypeCode == 11) {
      drawMemberList();
      TipPanel.drawScreen();
    } else if (armyTypeCode == 12) {
      TipPanel.drawScreen();
    } else if (armyTypeCode == 13) {
      TopListScreen.draw();
    } else if (armyTypeCode == 14) {
      drawDeputy();
    } else if (armyTypeCode == 15) {
      ClanCityPage.runPhase();
    }
  }

  public static void initChooseMember() {
    ItemList.removeList("choosemember");
    if (ItemList.addList("choosemember", new short[] {}) == 0) {
      for (int i = 0; i < armyNames2[0].length; i++) {
        ItemList.addItem("choosemember", lineHeight + 6);
      }
    }
    choosePanelRect = new short[] {
        (short) ((screenWidth - panelWidth) / 2),
        (short) (TipPanel.dialogY + TipPanel.dialogHeight - 5 - buttonHeight),
        (short) panelWidth,
        (short) buttonHeight
    };
    adjustStep = 1;
  }

  public static int updateChooseMember() {
    int code = 3;
    int result;
    int i = TipPanel.checkState();
    if (i == 0) {
      if (InputState.isPointerDownIn(1, choosePanelRect[0], choosePanelRect[1], choosePanelRect[2], choosePanelRect[3])) {
        adjustStep = 1;
        TipPanel.startPress(choosePanelRect[0], choosePanelRect[1], choosePanelRect[2], choosePanelRect[3]);
        result = 0;
      } else if (InputState.isKeyDown(262144)) {
        adjustStep = 1;
        TipPanel.markTime();
        InputState.clearKeys();
        result = 0;
      } else {
        if (adjustStep == 1) {
          if (InputState.isKeyDown(1)) {
            adjustStep = 0;
            InputState.clearKeys();
            result = 0;
          } else if (InputState.isKeyDown(65536)) {
            result = 1;
            InputState.clearKeys();
          } else {
            result = 0;
          }
        } else {
          result = 0;
        }
        if (adjustStep != 0) {
          code = 2;
        }
        int k = ItemList.handleInput("choosemember", code);
        if ((ItemList.getItemCount("choosemember") == 0)
            && (adjustStep == 0)) {
          adjustStep = 1;
        } else if ((k == ItemList.getItemCount("choosemember"))
            && (adjustStep == 0)) {
          adjustStep = 1;
        } else if (k <= -100) {
          adjustStep = 0;
        } else if (k >= 10000) {
          adjustStep = 0;
          result = 1;
        }
      }
    } else {
      result = 0;
    }
    if ((result != 0) || (i == 2)) {
      if (adjustStep == 0) {
        return 1;
      }
      if (adjustStep == 1) {
        return 0;
      }
    }
    return -1;
  }

  public static void drawChooseMember() {
    GameDialogs.drawTitle((short) 2707);
    TipPanel.drawSlot(choosePanelRect[0], choosePanelRect[1], 8,
        choosePanelRect[2],
        2547, adjustStep == 1);
    short x = ItemList.getListMetrics("choosemember")[0];
    short y = ItemList.getListMetrics("choosemember")[1];
    short w = ItemList.getListMetrics("choosemember")[2];
    short h = ItemList.getListMetrics("choosemember")[3];
    if (ItemList.getItemCount("choosemember") <= 0) {
      TipPanel.drawFramed(5, x, y, w, h);
      TipPanel.drawOutlinedText(
          altEmptyText ? TextTable.get(53, "", (String[][]) null)
              : TextTable.get(5, "", (String[][]) null),
          x + 5, y + 10, 8321219, 0, 0);
    } else {
      ItemList.drawList("choosemember", x + w, y, h);

      int ih = ItemList.getListMetrics("")[5] / ItemList.getItemCount("")
          - 3;
      short sy = ItemList.getListMetrics("choosemember")[4];
      int[] ok = Graphics.saveClip();
      Graphics.setClip(x, y - 3, w, h);
      for (int k = 0; k < ItemList.getItemCount("choosemember"); k++) {
        int n = ItemList.getItemOffset("choosemember", k);
        // only rows that intersect the visible area are drawn
        if ((n + ih - sy > 0) && (n - sy <= h)) {
          boolean f = ItemList.getSelectedIndex("choosemember") == k;
          TipPanel.drawFramed(5, x, n + y - 3 - sy, w, ih);

          String abc = armyGenders2[0][k] == 0 ? TextTable
              .get(222, "", (String[][]) null) : TextTable
              .get(221, "", (String[][]) null);

          TipPanel.drawText(armyNames2[0][k] + "("
              + abc + " " + TextTable
                  .get(32, "", new String[][] {
                      { "", "" + armyLevels2[0][k] }
                  })
              + GameData.getTitleName(armyExtra[0][k])
              + ")", x + 5, y + n - sy, 0,
              6280918);

          abc = TextTable.get(1920, "",
              (String[][]) null)
              + ":"
              + armyValuesA[k];

          TipPanel.drawText(abc, x + 5, y + n - sy + lineHeight, 0, 8321219);

          if (f) {
            TipPanel.drawFramed(3, x - 2, y + n - 3 - sy, w + 4, ih + 6);
          }
        }
      }
      Graphics.setClip(ok[0], ok[1], ok[2],
          ok[3]);
    }
  }

  public static void initArmyMemberPanel() {
    short[][] tabs = {};
    TabControl.removeTab("armymembermana");
    TabControl.addTab("armymembermana", new short[] {
        GameDialogs.panelRect[0],
        GameDialogs.panelRect[4],
        GameDialogs.panelRect[2],
        (short) (GameDialogs.panelRect[5] - 10 - TipPanel.iconHeight(40))
    });
    for (int i = 0; i < tabs.length; i++) {
      TabControl.addItemWithOptions("armymembermana", tabs[i], "", false,
          (byte) 43);
    }
    armyState = -1;
  }

  public static int updateArmyMembers() {
    int k = -1;
    if (GameDialogs.updateFrame() == 0) {
      k = 0;
    } else {
      byte b2 = armyState;
      TabControl.handleInput("armymembermana", 3);
      armyState = (byte) TabControl.getSelectedIndex("armymembermana");
      if (b2 == armyState) {
        if (b2 == 0) {
          k = updateRecruit();
        } else if (b2 == 1) {
          k = updatePointSelection();
        }
      } else if (b2 != armyState || b2 == -1) {
        if (armyState != 0 && b2 != -1) {
          if (armyState == 1) {
            resetPointPanel();
            if (pointNames == null && !flagX) {
              requestCountryCorpInfo(countryDutyEnd);
              flagX = true;
            }
          }
        } else {
          openRecruitPanel();
          if ((recruitNames == null) && (!adjustOpen)) {
            requestCorpReqList(1);
            adjustOpen = true;
          }
        }
      }
    }
    return k;
  }

  public static void drawArmyMembers() {
    TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20,
        GameDialogs.panelRect[1] + GameDialogs.lineGap - 5,
        GameDialogs.panelRect[2] + 40,
        GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);

    TipPanel.drawSlot(GameDialogs.panelRect[0] - 20,
        GameDialogs.panelRect[1], GameDialogs.fontSize,
        GameDialogs.panelRect[2] + 40, 211, false);

    GameDialogs.drawSelection();

    TabControl.draw("armymembermana");
    if (armyState == 0) {
      drawRecruitList();
    } else if (armyState == 1) {
      drawPointList();
    }
  }

  public static void openRecruitPanel() {
    String[] arrayOfString = { "", "", "", "", "", "", "" };
    MenuGroup.removeGroup("recruit", true);
    for (int i = 0; i < arrayOfString.length; i++) {
      CommandBuffer.removeCommand(arrayOfString[i]);
    }
    int w1 = TipPanel.iconWidth(41);
    int w2 = TipPanel.iconWidth(40);
    int h = TipPanel.iconHeight(40);
    CommandBuffer.addCommandEx(arrayOfString[0], 41, 2701, 2701,
        "",
        w1);
    CommandBuffer.addCommandEx(arrayOfString[1], 41, 2640, 2640,
        "",
        w1);
    CommandBuffer.addCommandEx(arrayOfString[2], 41, 2709, 2709,
        "",
        w1);
    CommandBuffer.addCommandEx(arrayOfString[3], 40, 2612, 2612,
        "",
        w2);
    CommandBuffer.addCommand(arrayOfString[4],
        GameDialogs.getThreeButtonWidth(),
        GameDialogs.getButtonWidth());
    CommandBuffer.addCommandEx(arrayOfString[5], 40, 2617, 2617,
        "",
        w2);
    CommandBuffer.addCommandEx(arrayOfString[6], 40, 2547, 2547,
        "",
        w2);

    if (MenuGroup.addGroup("recruit") == 0) {
      int i = (GameDialogs.panelRect[2] - w2 * 4) / 3;

      int j = GameDialogs.bottomY - 10 - h;
      MenuGroup.addRollItem("recruit", arrayOfString[0],
          GameDialogs.panelRect[0], j);
      MenuGroup.addRollItem("recruit", arrayOfString[1],
          GameDialogs.panelRect[0]
              + (GameDialogs.panelRect[2] - w1) / 2,
          j);
      MenuGroup.addRollItem("recruit", arrayOfString[2],
          GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w1, j);
      j = GameDialogs.bottomY;
      MenuGroup.addRollItem("recruit", arrayOfString[3],
          GameDialogs.panelRect[0], j);
      MenuGroup.addRollItem("recruit", arrayOfString[4],
          GameDialogs.panelRect[0] + w2 + i
              + (w2 -
                  GameDialogs.getThreeButtonWidth()) / 2,
          (h - GameDialogs.getButtonWidth()) / 2 + j);
      MenuGroup.addRollItem("recruit", arrayOfString[5],
          GameDialogs.panelRect[0] + w2 * 2 + i * 2, j);
      MenuGroup.addRollItem("recruit", arrayOfString[6],
          GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - w2, j);
    }

    ItemList.removeList("recruit");
    ItemList.addList("recruit", new short[] {
        (short) (GameDialogs.panelRect[0] + 5),
        (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
        (short) (GameDialogs.panelRect[2] - 30),
        (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight - 10 - TipPanel.iconHeight(40))
    });
    if (recruitNames != null) {
      for (int j = 0; j < recruitNames.length; j++) {
        ItemList.addItem("recruit", lineHeight + 6);
      }
    }
    armyPhase2 = 0;
  }

  public static int updateRecruit() {
    int k = 0;

    int code = TipPanel.checkState();
    boolean flag = false;
    int j;
    if (code == 0) {
      j = ItemList.handleInput("recruit",
          armyPhase2 == 0 ? 3
              : 2);
      if ((ItemList.getItemCount("recruit") == 0) && (armyPhase2 == 0)) {
        armyPhase2 = 1;
      } else if ((j == ItemList.getItemCount("recruit"))
          && (armyPhase2 == 0)) {
        armyPhase2 = 1;
        InputState.clearKeys();
      } else if (j <= -100) {
        armyPhase2 = 0;
      } else if (j >= 10000) {
        flag = true;
        armyPhase2 = 0;
      }
      code = TipPanel.checkState();
      if (code == 0) {
        if (MenuGroup.getSelectedIndex("recruit") == 0) {
          if ((InputState.isKeyDown(1))
              || (InputState.isKeyUp(1))) {
            armyPhase2 = 0;
            InputState.clearKeys();
          }
        }
        if (InputState.isKeyDown(262144)) {
          armyPhase2 = 1;
          TipPanel.markTime();
          MenuGroup.setSelection("recruit",
              MenuGroup.getFreeSlot("recruit") - 1);
          InputState.clearKeys();
        }
        String cmdName = MenuGroup.handleInput("recruit",
            armyPhase2 == 1
                ? 3
                : 2);
        if (cmdName.endsWith("2")) {
          flag = true;
        } else if (cmdName.endsWith("1")) {
          armyPhase2 = 1;
        }
      }
    }
    if ((code == 2) || (flag)) {
      if (armyPhase2 == 0) {
        showArmyManagePopup(0);
        armyTypeCode = 7;
      } else if (armyPhase2 == 1) {
        byte bt2 = MenuGroup.getSelectedIndex("recruit");
        if (bt2 == 0) {
          sendCorpRequest(countryDutyEnd, 8, -1L, -1L, 1, 1, 1);
          TipPanel.showNotice(TextTable.get(411, "", (String[][]) null));
        } else if (bt2 == 1) {
          sendCorpRequest(countryDutyEnd, 9, -1L, -1L, 1, 1, 1);
          TipPanel.showNotice(TextTable.get(412, "", (String[][]) null));
        } else if (bt2 == 2) {
          armyTypeCode = 6;
          openJoinRequestPanel(selectedRequestIndex);
        } else if (bt2 == 3) {
          // previous page of the request list
          if ((listBounds[1] > 1) && (!adjustOpen)) {
            requestCorpReqList(listBounds[1] - 1);
            adjustOpen = true;
          }
        } else if (bt2 == 5) {
          // next page of the request list
          if ((listBounds[1] < listBounds[0]) && (!adjustOpen)) {
            requestCorpReqList(listBounds[1] + 1);
            adjustOpen = true;
          }
        } else if (bt2 == 6) {
          pointNames = null;
          recruitNames = null;
          return k;
        }
      }
    }
    if (adjustOpen) {
      TipPanel.enableGlass();
    }
    return -1;
  }

}

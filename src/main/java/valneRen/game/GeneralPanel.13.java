package valneRen.game;

import valneRen.data.Role;

// 将领面板类。
public class GeneralPanel {
  static final int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
  static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();

  static int counterJ;
  static int stateCounter;

  static short[] bookRect;

  static byte currentTab;

  public static byte checkState;
  public static byte checkResult;
  public static boolean checkDone;
  public static short cityId2;
  public static long generalId;
  public static byte generalStar;

  public static final byte ITEM_COUNT = 5;

  // 0 = 内容区获得焦点, 1 = 按钮栏获得焦点
  static byte kindBi;

  static long fiefId;
  static long compareKey;

  public static byte actionState;
  static int panelWidth2 = 0;
  static int panelHeight2 = 0;
  static short imageResId = 2126;
  static short[] rectBuffer = new short[4];
  static String[] labelTexts;
  public static String[] generalNames2;
  public static String titleText;
  static long[] cachedRecords;
  public static boolean flagDc;

  static int countEF;
  static String[] bookNames;
  static short[] eventLevels;
  static byte[] bytesFX;
  static long[] eventTimes;

  static int countEZ;
  static int countFb;
  static short[] pageInfo;
  static String[] generalNames;
  static short[] detailSlotA;
  static byte[] bytesFC;
  static short[] detailSlotC;
  static short[] detailSlotD;
  static short[] detailSlotE;
  static short[] detailSlotF;
  static short[] detailSlotG;
  static short[] detailSlotH;

  public static byte[] buffer;

  static int[][] dataStats;
  public static short[] generalStats2;
  public static short[][] generalStats;

  // 进入囚室面板。
  public static void enterPrisonPage(String s) {
    boolean flagError      = scriptAPI.Renderer.DataReader.readBoolean(s);
    String  msgText        = scriptAPI.Renderer.DataReader.readString(s);
    byte    typeFlag       = scriptAPI.Renderer.DataReader.readByte(s);

    if (typeFlag == 0) {
      valneRen.data.GeneralData.readSlotTroops(s);
      valneRen.data.GeneralData.refreshOne(0, s);
    } else if (typeFlag == 1) {
      valneRen.data.GeneralData.loadGeneralsFrom(0, s);
    }

    valneRen.data.DataLoader.read(s);
    cachedRecords = valneRen.data.GeneralData.getSlotTroopIds(compareKey);

    if (RoleManager.isInHD()) {
      int hdState = RoleManager.getHDState();
      if (hdState == 0) {
        valneRen.gameHD.DepotManager.refreshPage();
        if (flagError) {
          valneRen.gameHD.DepotManager.showLevelUpEffect();
        }
      } else if (hdState == 1) {
        if (flagError) {
          valneRen.gameHD.GeneralManagerScreen.showLevelUpEffect();
        }
      } else if (hdState == 3) {
        if (flagError) {
          valneRen.gameHD.GeneralManagerPage.markEffectPending();
        }
      }
    }

    if (!flagError) {
      DrawUtil.setWaiting(false);
      DrawUtil.showMessage(msgText, 1);
    } else {
      DrawUtil.setWaiting(false);
      DrawUtil.showMessage(msgText, 1);
      if (msgText.indexOf("") > 0) {
        valneRen.game.channel.ShareDialog.loadOption(
            valneRen.game.channel.ShareDialog.shareTextD
        );
      }
    }
  }

  // 绘制将领面板内容。
  public static void drawPanel3() {
    PanelLayout.drawBackground((short) 8301);
    valneRen.game.comUI.MenuGroup.drawMenu(
        "comGeneral",
        currentTab == 1,
        false
    );

    int startX = PanelLayout.frameRect[0] + 5;
    int startY = PanelLayout.frameRect[4] + 5;

    DrawUtil.drawFrame(
        5,
        startX,
        startY,
        panelWidth2,
        panelHeight2
    );

    int cursorX = startX + 5;
    int cursorY = startY + 5;

    short iconId = cityId2;
    int iconH = scriptAPI.Renderer.ImageDrawer.getHeight(iconId, 0);
    int iconW = scriptAPI.Renderer.ImageDrawer.getWidth(iconId, 0);

    String titleInfo = "";
    if (checkDone) {
      titleInfo =
          "(" + valneRen.data.TextTable.getText(1219,
             "", (String[][])null) + ")";
    }

    scriptAPI.Renderer.ImageDrawer.draw(iconId, cursorX, cursorY, 0);

    DrawUtil.drawText(
        titleText + titleInfo,
        cursorX + iconW + 5,
        cursorY + 3,
        0,
        0xF9FF37
    );

    DrawUtil.drawText(
        valneRen.data.TextTable.getText(1220,
            "", (String[][])null)+":"+ valneRen.data.GeneralData.getStateName(checkState),
        cursorX + iconW + 5,
        cursorY + iconH/2,
        0,
        0xCCCCCC
    );

    cursorY += (iconH + 5);

    DrawUtil.drawTitleBar(
        cursorX - 2,
        cursorY - 2,
        10,
        panelWidth2 - 4,
        "",
        false
    );

    short[] panel      = valneRen.game.comUI.InfoPanelCache.getPanel("comGeneral");
    int panelX         = panel[0];
    short panelY       = panel[1];
    short panelW       = panel[2];
    short panelH       = panel[3];
    if (!valneRen.game.comUI.InfoPanelCache.drawPanel("comGeneral", panelX + panelW, panelY + 5, panelH - 10)) {
      panelW += 20;
    }
    int similarSkills[]  = scriptAPI.Renderer.Graphics.getClip();
    scriptAPI.Renderer.Graphics.setClip(panelX, panelY, panelW, panelH);

    int scrollStartY = panelY - panel[5];

    short[] iconStates = new short[6];

    String[] iconNames = {
      valneRen.data.TextTable.getText(223,
          "", (String[][])null)+":",
      valneRen.data.TextTable.getText(1995,
          "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1221,
            "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1222,
            "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1223,
            "", (String[][])null)+":",
        valneRen.data.TextTable.getText(1224,
            "", (String[][])null)+":"
    };

    String[] iconNames2 = {
        (int) checkResult + valneRen.data.TextTable.getText(1586,
            "", (String[][])null),
      ""+generalStats2[0],
     ""+generalStats2[1],
      ""+generalStats2[2],
       ""+generalStats2[3],
       ""+generalStats2[4]};

    for (int i = 0; i < iconNames.length; i++) {
      int startOffset = iconStates[i];
      DrawUtil.drawText(
          iconNames[i],
          panelX + startOffset + 3,
          scrollStartY + lineHeight * i,
          0,
          0x339999
      );
      DrawUtil.drawText(
          iconNames2[i],
          panelX + startOffset + scriptAPI.Renderer.Graphics.stringWidth(iconNames[i]) + 3,
          scrollStartY + lineHeight * i,
          0,
          0x7EF8C3
      );
    }

    scrollStartY += iconNames2.length * lineHeight;

    scriptAPI.Renderer.Graphics.setColor(0x32C859);

    String statusText = valneRen.data.TextTable.getText(1225,
        "", (String[][])null)+"\n"+ valneRen.data.TextTable.getText(1218,
        "", (String[][])null);

    int paddedX = panelX + 5;
    int paddedW = panelW - 10;

    scriptAPI.Renderer.Graphics.drawWrappedText(
        statusText,
        paddedX,
        scrollStartY,
        paddedX,
        panelY,
        paddedW,
        panelH
    );

    scriptAPI.Renderer.Graphics.setClip(
        similarSkills[0],
        similarSkills[1],
        similarSkills[2],
        similarSkills[3]
    );
  }

  // 离开囚室面板。
  public static void leavePrison(String s) {
    if (scriptAPI.Renderer.DataReader.readByte(s) == 1) {
      valneRen.data.GeneralData.loadGeneralsFrom(0, s);
    } else {
      valneRen.data.GeneralData.readSlotTroopCounts(s);
    }
    updateSkillList();
    flagDc = false;
  }

  // 提交数据。
  public static void commitPrison(String s) {
    scriptAPI.Renderer.DataReader.readByte(s);
    String msgText = scriptAPI.Renderer.DataReader.readString(s);

    if (scriptAPI.Renderer.DataReader.readByte(s) == 1) {
      valneRen.data.GeneralData.loadGeneralsFrom(0, s);
    } else {
      valneRen.data.GeneralData.refreshOne(0, s);
      valneRen.data.GeneralData.readSlotTroopCounts(s);
    }
    valneRen.data.DataLoader.read(s);

    DrawUtil.showDialog(msgText, 1);
    updateSkillList();
    openSkillBook();
  }

  private static int[] buttonBounds2;

  public static int[] getButtonBounds() {
    if (buttonBounds2 == null) {
      int btnX = valneRen.game.comUI.MenuGroup.getItemX(
          "comGeneral",
          "comGeneral_recruit"
      );

      int btnY = valneRen.game.comUI.MenuGroup.getItemY(
          "comGeneral",
          "comGeneral_recruit"
      );

      int btnW = valneRen.game.comUI.CommandBuffer.getCommandValue("comGeneral_recruit") + 6;
      int btnH = valneRen.game.comUI.CommandBuffer.getCommandWidth(
          "comGeneral_recruit") + 6;

      buttonBounds2 = new int[]{btnX - 3, btnY - 3, btnW, btnH};
    }
    return buttonBounds2;
  }

  public static int updateActionState() {
    int returnValue = 0;

    if (valneRen.data.GeneralData.indexOfId(generalStar, generalId) < 0) {
      DrawUtil.showMessage(
          valneRen.data.TextTable.getText(2076,
              "", (String[][])null),
          1
      );
    } else if (actionState == 0) {
      returnValue = handlePrisonState();
    } else {
      if (actionState == 2) {
        int choice = resumeStatus();
        if (choice == 0) {
          actionState = 0;
        } else if (choice == 1) {
          if (CityMap.coinPrice > Role.getCoin()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(
               201,
               "", (String[][])null)
               , 1);
          } else {
            CityMap.sendRequest(
                0x1238,       // 4664
                fiefId,
                generalId,
                0
            );
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1226,
                    "", (String[][])null)
            );
          }
        } else if (choice == 2) {
          if (CityMap.goldPrice > valneRen.data.Wallet.getBalance()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(2098,
                "", (String[][])null), 1);
          } else {
            CityMap.sendRequest(
                0x1238,       // 4664
                fiefId,
                generalId,
                1
            );
            DrawUtil.showWaitingText(valneRen.data.TextTable.getText(1226,
                "", (String[][])null));
          }
        }
      } else if (actionState == 3) {
        int dlgResult = DrawUtil.getDialogResult();
        if (dlgResult == 0) {
          CityMap.sendRequest(0x123B, fiefId, generalId, 0); // 4667
          DrawUtil.showWaitingText(valneRen.data.TextTable.getText(1227,
              "", (String[][])null));
          actionState = 0;
        } else if (dlgResult == 1) {
          actionState = 0;
        }
      } else if (actionState == 4) {
        int choice = resumeStatus();
        if (choice == 0) {
          actionState = 0;
        } else if (choice == 1) {
          if (CityMap.coinPrice > Role.getCoin()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(
               201, "", (String[][])null), 1);
          } else {
            CityMap.sendRequest(
                0x1234,   // 4660
                fiefId,
                generalId,
                0
            );
            DrawUtil.showWaitingText(valneRen.data.TextTable.getText(
                   1228,
               "", (String[][])null));
          }
        } else if (choice == 2) {
          if (CityMap.goldPrice > valneRen.data.Wallet.getBalance()) {
            DrawUtil.showMessage(valneRen.data.TextTable.getText(2098,
                "", (String[][])null), 1);
          } else {
            CityMap.sendRequest(0x1234, fiefId, generalId, 1);
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1228,
                    "", (String[][])null)
            );
          }
        }
      } else {
        if (actionState == 5) {
          int result = DrawUtil.getDialogResult();
          if (result == 0) {
            CityMap.sendRequest(0x1236, fiefId, generalId, 0); // 4662
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1229,
                    "", (String[][])null)
            );
            actionState = 0;
          } else if (result == 1) {
            actionState = 0;
          }
        }
      }
      returnValue = -1;
    }

    return returnValue;
  }

  static void loadEvents(String str) {
    long now = valneRen.Clock.currentTimeMillis();
    short size = scriptAPI.Renderer.DataReader.readShort(str);

    bookNames = new String[size];
    eventLevels = new short[size];
    bytesFX = new byte[size];
    eventTimes = new long[size];
    countEF = size;

    for (int i = 0; i < size; i++) {
      bookNames[i] = scriptAPI.Renderer.DataReader.readString(str);
      eventLevels[i] = scriptAPI.Renderer.DataReader.readShort(str);
      bytesFX[i] = scriptAPI.Renderer.DataReader.readByte(str);
      eventTimes[i] = now + scriptAPI.Renderer.DataReader.readLong(str);
    }
  }

  static byte dialogType;


  public static void drawState2() {
    if (actionState == 0) {
      showGeneralPrison();
    } else if (actionState == 2) {
      openResumePanel();
    } else if (actionState == 3) {
      DrawUtil.drawDialog();
    } else if (actionState == 4) {
      openResumePanel();
    } else if (actionState == 5) {
      showGeneralPrison();
      DrawUtil.drawDialog();
    }
  }


  public static void beginAction(String s) {
    loadEvents(s);
    dialogType = 42;
    initList();
  }

  static void initPrisonUi() {
    String[] itemLabels = {"", "", "", "", ""};

    int sizeA = DrawUtil.getButtonWidth(0x28);
    int sizeB = DrawUtil.getButtonWidth(0x29);

    valneRen.game.comUI.MenuGroup.removeGroup("GeneralPrison", true);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[0], 0x29,
        8968, 8968, "", sizeA);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[1], 0x29,
        3212, 3212, "",
        sizeB);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[2], 0x28,
        2547, 2547, "", sizeA);
    valneRen.game.comUI.CommandBuffer.addCommandEx(itemLabels[3], 0x28,
        2593, 2593, "", sizeA);
    valneRen.game.comUI
        .CommandBuffer.addCommandEx(itemLabels[4], 0x28,
            2595, 2595, "", sizeA);

    if (valneRen.game.comUI.MenuGroup.addGroup("GeneralPrison") == 0) {
      int menuY = PanelLayout.buttonY;

      if (generalStar == 0) {
        valneRen.game.comUI.MenuGroup.addRollItem("GeneralPrison", itemLabels[0],
            PanelLayout.frameRect[0], menuY);
        valneRen.game.comUI.MenuGroup.addRollItem(
            "GeneralPrison", itemLabels[1], (screenWidth - sizeB) / 2, menuY);
      } else {
        valneRen.game.comUI.MenuGroup.addRollItem("GeneralPrison", itemLabels[3],
            PanelLayout.frameRect[0], menuY);
        valneRen.game.comUI.MenuGroup.addRollItem(
            "GeneralPrison", itemLabels[4], (screenWidth - sizeA) / 2, menuY);
      }
      valneRen.game.comUI.MenuGroup.addRollItem("GeneralPrison", itemLabels[2],
          PanelLayout.frameRect[0] + PanelLayout.frameRect[2] - sizeA, menuY);
    }

    valneRen.game.comUI.InfoPanelCache.removePanel("GeneralPrison");
    short[] panelData = new short[]{
        (short) (PanelLayout.frameRect[0] + 10),
        (short) (PanelLayout.frameRect[4] + 10),
        (short) (PanelLayout.frameRect[2] - 30),
        (short) (PanelLayout.frameRect[5] - 20)
    };

    valneRen.game.comUI.InfoPanelCache.addPanelData(
        "GeneralPrison", panelData);

    int range = lineHeight * 15;
    valneRen.game.comUI.InfoPanelCache.setRange(
        "GeneralPrison",
        panelData[2],
        range
    );

    kindBi = 1;
  }

  public static void loadPrisoners(String str) {
    DrawUtil.busy = false;

    pageInfo = new short[] {
        scriptAPI.Renderer.DataReader.readShort(str),
        scriptAPI.Renderer.DataReader.readShort(str)
    };

    byte size = scriptAPI.Renderer.DataReader.readByte(str);

    generalNames  = new String[size];
    detailSlotA   = new short[size];
    bytesFC       = new byte[size];
    detailSlotC   = new short[size];

    detailSlotD = new short[size];
    detailSlotE = new short[size];

    detailSlotF = new short[size];
    detailSlotG = new short[size];
    detailSlotH = new short[size];
    int i;
    countEZ = size;
    for (i = 0; i < size; i++) {
      generalNames[i] = scriptAPI.Renderer.DataReader.readString(str);
      detailSlotA[i] = scriptAPI.Renderer.DataReader.readShort(str);
      bytesFC[i] = scriptAPI.Renderer.DataReader.readByte(str);
      detailSlotC[i] = scriptAPI.Renderer.DataReader.readShort(str);

      detailSlotD[i] = scriptAPI.Renderer.DataReader.readShort(str);
      detailSlotE[i] = scriptAPI.Renderer.DataReader.readShort(str);

      detailSlotF[i] = scriptAPI.Renderer.DataReader.readShort(str);
      detailSlotG[i] = scriptAPI.Renderer.DataReader.readShort(str);
      detailSlotH[i] = scriptAPI.Renderer.DataReader.readShort(str);
    }
    countFb = size;

    reloadList();
    dirty = false;
  }

  static boolean dirty;

  static int handlePrisonState() {
    int result = 0;

    if (PanelLayout.update() == 0) {
      result = 0;
    } else {
      int inputVal = valneRen.game.comUI.InfoPanelCache.handleScroll(
          "GeneralPrison",
          (kindBi == 0) ? 3 : 2
      );

      if ((inputVal == 2) ||
          (valneRen.game.comUI.InfoPanelCache.getPanel("GeneralPrison")[3] >=
              valneRen.game.comUI.InfoPanelCache.getPanel("GeneralPrison")[7])) {
        kindBi = 1;
        if (inputVal == 2) {
          scriptAPI.Renderer.InputState.resetPointer();
        }
      }

      if (scriptAPI.Renderer.InputState.isKeyPressed(0x20000)) {
        DrawUtil.playClick();
        valneRen.game.comUI.MenuGroup.setSelection("GeneralPrison", 0);
        scriptAPI.Renderer.InputState.clearKeys();
      } else if (scriptAPI.Renderer.InputState.isKeyPressed(0x40000)) {
        DrawUtil.playClick();
        valneRen.game.comUI.MenuGroup.setSelection(
            "GeneralPrison",
            valneRen.game.comUI.MenuGroup.getFreeSlot("GeneralPrison") - 1
        );
        scriptAPI.Renderer.InputState.clearKeys();
      }

      if (kindBi == 1) {
        if (valneRen.game.comUI.MenuGroup.getSelectedIndex("GeneralPrison") == 0) {
          if (scriptAPI.Renderer.InputState.isKeyPressed(0x01)) {
            kindBi = 0;
            scriptAPI.Renderer.InputState.clearKeys();
          }
        }
      }

      String s = valneRen.game.comUI.MenuGroup.handleInput(
          "GeneralPrison",
          (kindBi == 1) ? 3 : 2
      );

      if (s.endsWith("2")) {
        String[] actions = {
          "",
          "",
          "",
          "",
          ""
        };

        String cmd = s.substring(0, s.length() - 1);
        int index = valneRen.data.GeneralData.indexOfId(
            generalStar,
            generalId
        );

        if (cmd.equals(actions[0])) {
          tryReviveRole(index);
        } else if (cmd.equals(actions[1])) {
          DrawUtil.showDialog(
                valneRen.data.TextTable.getText(1232,
                    "", (String[][])null)
                      + valneRen.data.GeneralData.getGeneralName(generalStar, index),
              0
          );
          actionState = 3;
        } else if (cmd.equals(actions[2])) {
          valneRen.game.comUI.MenuGroup.removeGroup(
              "GeneralPrison",
              true
          );
          return 0;
        } else if (cmd.equals(actions[3])) {
          if (valneRen.data.GeneralData.getFiefGenerals(
              fiefId, 0).length == Role.getRoleNumMax()) {
            DrawUtil.showDialog(
                valneRen.data.TextTable.getText(1233
                    ,
                    "", (String[][])null)
                   , 1);
            DrawUtil.setWaiting(true);
          } else if (valneRen.data.GeneralData.getRestTime(index) > 0) {
            DrawUtil.showDialog(
                valneRen.data.TextTable.getText(1234
                    ,
                    "", (String[][])null)
                   +
                    DrawUtil.formatTime(
                        (long) (valneRen.data.GeneralData.getRestTime(index) / 1000)),
                1
            );
            DrawUtil.setWaiting(true);
          } else {
            CityMap.requestDispatch(0, generalId);
            DrawUtil.showWaitingText(
                valneRen.data.TextTable.getText(1235
                    ,
                    "", (String[][])null)
            );
          }
        } else if (cmd.equals(actions[4])) {
          DrawUtil.showDialog(
              valneRen.data.TextTable.getText(2163,
                  "", new String[][]{
                      {
                          "",
                          ""+
                      valneRen.data.GeneralData.getGeneralName(generalStar, index)
                      }
                  }
              ),
              0
          );
          actionState = 5;
        }
      }
      result = -1;
    }

    return result;
  }

  static void sendFamousSearch(String keyword) {
    scriptAPI.Renderer.DataReader.createBuffer("reqFamousSearch");
    scriptAPI.Renderer.DataReader.writeByte("reqFamousSearch", (byte) 1);
    scriptAPI.Renderer.DataReader.writeString("reqFamousSearch", keyword);

    byte[] data = scriptAPI.Renderer.DataReader.toByteArray("reqFamousSearch");
    scriptAPI.Renderer.DataReader.releaseBuffer("reqFamousSearch");
    valneRen.net.PacketBuffer.addPacket((short) 4722, data);
  }
}

package valneRen.game;

public class GroupPanel
{
  static boolean selecting;
  static final byte MODE_PICK = 12;
  static final byte MODE_WAIT = 13;
  static final byte MODE_OPEN = 14;
  static final byte MODE_RESULT = 15;
  static final byte LABEL_GAP = 17;
  static final byte ITEM_GAP = 19;
  static int anchorX;
  static int anchorY;
  static boolean infoShown;
  static String[] infoLines;
  static int chestLayoutX;
  static byte pendingAction;
  static short copyItemId;
  static int chestCount;
  static int chestRows;
  static int boxHeightOffset;
  static short[][] cellGrid;
  static int selectedItem;
  static short focusY;
  static long lastTick;
  static byte exitState;
  public static byte actionType;
  public static byte actionSubType;
  public static short[] chestTypes;
  public static short[] chestIcons;
  public static short[] chestLabels;
  public static short[] chestNames;
  static boolean dataReady;
  static byte[] byteBuffer;
  public static boolean[] chapterUnlocked;
  public static short[][] chestLinks;
  public static boolean[][] chestLinkEnabled;
  static int frameCount;
  static int[] colors;
  static short[] panelRect;
  static short[] panelRect2;
  static int panelWidth2;
  static boolean leaveRequested;
  static byte stage;
  static int bgWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
  static int gameHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
  static int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
  static int buttonWidth = valneRen.game.GroupPanel.unitWidth * 2 + 40;
  static int buttonHeight2 = valneRen.game.GroupPanel.unitWidth * 2 + 60;
  static int bottomPad = TipPanel.iconHeight(8);
  static int colorIndex = 0;
  static boolean active = true;
  static byte subState = 0;
  static byte selectMode = 0;
  static String bakImageName = "copyergroupbakimage";
  static int spacing = 30;
  static boolean[] chestOpened = {false, false, false};
  static byte phase = 0;

  // Runs one step of the panel's current state; a non-negative result ends the panel.
  static int tickState()
  {
    int result;
    if (exitState == 1) {
      result = updateInput();
      if (result == 0) {
        result = 0;
      }
    } else {
      if (exitState == 2) {
        result = updateChests();
        if (result != 0) return result;
      } else if (exitState == 3) {
        result = updateCopyState();
        if (result != 0) return result;
      } else if (exitState == 4) {
        result = updateInput();
        if (result != 0) return result;
        exitState = 3;
        initLayout();
      }
      else if (exitState == 5) {
        if (selectMode == 0) {
          ScreenManager.update();
          if (ScreenManager.isReady()) {
            if (valneRen.gameHD.NewHandGuide.isGuideRunning()) {
              GameDialogs.saveBak(true); GameDialogs.clearBakImage(); ScreenManager.draw(); GameDialogs.flushBak(); ScreenManager.present();
            }
            selectMode = 2;
            TipPanel.showNotice(valneRen.data.TextTable.getText(1144, "", (String[][]) null));
            sendLeaveRequest();
          }
        } else if (selectMode == 1) {
          int choice = TipPanel.handleResult();
          if (choice == 0) {
            selectMode = 2;
            TipPanel.showNotice(valneRen.data.TextTable.getText(1144, "", (String[][]) null));
            sendLeaveRequest();
          }
          else if (choice == 1) { Session.clear(); valneRen.Clock.setPage(6); }
          TipPanel.dialogOpen = false;
        } else if (selectMode == 2) {
          if (TipPanel.handleResult() >= 0) {
            TipPanel.showType(valneRen.data.TextTable.getText(1158, "", (String[][]) null), 0);
            selectMode = 1;
          }
          TipPanel.dialogOpen = false;
        } else {
          ScreenManager.update();
          if (ScreenManager.isReady()) {
            if (valneRen.gameHD.NewHandGuide.isGuideRunning()) {
              GameDialogs.saveBak(true); GameDialogs.clearBakImage(); ScreenManager.draw(); GameDialogs.flushBak(); ScreenManager.present();
            }
            TipPanel.showNotice(valneRen.data.TextTable.getText(1144, "", (String[][]) null));
            sendLeaveRequest();
          }
          TipPanel.dialogOpen = false;
        }
        TipPanel.setOpen(false);
      }
      result = -1;
    }
    return result;
  }

  static void drawState()
  {
    if (exitState == 1) {
      drawMembers();
    } else if (exitState == 2) {
      drawChestBox();
    } else if (exitState == 3) {
      drawCopyState();
    } else if (exitState == 4) {
      drawMembers();
    } else if (exitState == 5) {
      if (selectMode != 2 && selectMode != 1) {
        ScreenManager.draw();
      } else {
        TipPanel.drawDialog();
      }
    }
  }

  public static void beginRound()
  {
    setAction((byte) 2);
    exitState = 4;
    layoutPanel();
    for (int i = 0; i < 3; i++) {
      scriptAPI.Renderer.ImageDrawer.setAnimEnabled("baoxiang" + i, false);
    }
  }

  public static int getSelectedIndex()
  {
    return frameCount;
  }

  // Packs the ids into one key: the short in the low 16 bits, then the two ints, the long from bit 32 up.
  public static long packKey(short chapterId, int stageId, int rewardIndex, long encodedChapter)
  {
    return chapterId | (stageId << 16) | (rewardIndex << 24) | encodedChapter << 32;
  }

  static void setStage(byte value)
  {
    stage = value;
  }

  static void showMessage(byte msgType, String text)
  {
    if (msgType == 0)
      TipPanel.showMessage(text);
    else if (msgType == 1)
      TipPanel.showNotice(text);
    else if (msgType == 2) {
      TipPanel.showType(text, 0);
    }
    leaveRequested = true;
  }

  public static void openPanel(int teamIndex)
  {
    boolean missingScene = false;
    colors = new int[]{GameDialogs.textColors[0]};
    buttonWidth = TipPanel.iconWidth(40);
    buttonHeight2 = TipPanel.iconWidth(41);
    bottomPad = TipPanel.iconHeight(40);
    panelRect = GameDialogs.getPanelRect();
    panelRect2 = new short[]{(short) (panelRect[0] + 25), (short) (panelRect[1] + GameDialogs.titleHeight), (short) (panelRect[2] - 50),
        (short) (panelRect[3] - GameDialogs.titleHeight - (bottomPad + 25))};
    panelWidth2 = (panelRect[2] - 50 - 10) / 2;
    if (scriptAPI.Renderer.AppState.getMode() == 3) {
      if (scriptAPI.Renderer.AppState.loadResource("sc/battleScene.sc") == null) {
        missingScene = true;
      }
    } else {
      missingScene = true;
    }
    if (!missingScene) {
      SceneLoader.setTarget(teamIndex);
      SceneLoader.load(3);
    } else {
      TeamView.clear();
      resetState();
      TipPanel.showNotice(valneRen.data.TextTable.getText(2170, "", (String[][]) null));
      if (teamIndex > -100) {
        actionType = -1;
        actionSubType = -1;
        loadTeam(teamIndex);
      }
      GameDialogs.setPanelVisible(true);
    }
  }

  static void drawChestSlot(int slotIndex, int x, int y, int w, int h)
  {
    short imgId = TipPanel.pickGlyph(chestNames[slotIndex], 0);
    int imgHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(imgId, 0);
    int imgWidth = scriptAPI.Renderer.ImageDrawer.getImageWidth(imgId, 0);
    scriptAPI.Renderer.ImageDrawer.drawImage(imgId, x + 5, y + (h - imgHeight) / 2, 0);
    if (!chapterUnlocked[slotIndex])
      scriptAPI.Renderer.ImageDrawer.drawImage(3719, x + 5, y + (h - imgHeight) / 2, 0);
    int yOff = scriptAPI.Renderer.ImageDrawer.getImageHeight(3841, 0);
    if (scriptAPI.Renderer.ImageDrawer.hasImage(chestIcons[slotIndex]))
      scriptAPI.Renderer.ImageDrawer.drawImage(chestIcons[slotIndex], x + imgWidth + (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(chestIcons[slotIndex], 0)) / 2,
          y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(chestLabels[slotIndex], 0)) / 2, 0);
    if (!chapterUnlocked[slotIndex])
      scriptAPI.Renderer.ImageDrawer.drawImage(3731, x + imgWidth + (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(3731, 0)) / 2,
          yOff + y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(3731, 0)) / 2, 0);
    else if (scriptAPI.Renderer.ImageDrawer.hasImage(chestLabels[slotIndex]))
      scriptAPI.Renderer.ImageDrawer.drawImage(chestLabels[slotIndex], (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(chestLabels[slotIndex], 0)) / 2 + (x + imgWidth),
          yOff + y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(chestLabels[slotIndex], 0)) / 2, 0);
    else
      scriptAPI.Renderer.ImageDrawer.drawImage(3731, x + imgWidth + (w - imgWidth - 5 - scriptAPI.Renderer.ImageDrawer.getImageWidth(3731, 0)) / 2,
          yOff + y + (h - 2 * scriptAPI.Renderer.ImageDrawer.getImageHeight(3731, 0)) / 2, 0);
  }

  public static void onItemSelected(String selectionKey)
  {
    actionType = scriptAPI.Renderer.DataReader.readByte(selectionKey);
    isDirty();
    if ((getStateFlag() == 0) || (getStateFlag() == 2) || (getStateFlag() == 3))
    {
      if ((actionType != 1) && (actionType != 2))
        setSent(false);

      if (actionType == 0)
      {
        if ((actionSubType == 10) || (actionSubType == 11))
          TipPanel.showMessage(valneRen.data.TextTable.getText(1162, "", (String[][]) null));

        if (consumeRequestChanged())
        {
          sendLeaveRequest();
        }
        else
        {
          changePhase((byte) 0);
          valneRen.Clock.setPage(69);
        }
      }
      else if ((actionType == 1) || (actionType == 2))
      {
        sendCancel();
      }
      else if (actionType == 3)
      {
        requestFbResult(0);
        consumeRequestChanged();
      }
      else if ((actionType == 4) || (actionType == 5))
      {
        TipPanel.setOpen(false);
        valneRen.Clock.setPage(69);
        setStage((byte) 4);
        advanceState((byte) 1);
        consumeRequestChanged();
      }
      else if ((actionType == 6) || (actionType == 7) || (actionType == 8)) {
        scriptAPI.Renderer.DataReader.handleMessage(selectionKey);
      } else if ((actionType == 9) || (actionType == 10) || (actionType == 11)) {
        short teamIndex = scriptAPI.Renderer.DataReader.readShort(selectionKey);
        int id = scriptAPI.Renderer.DataReader.readInt(selectionKey);

        if (isCopyAllowed()) {
          sendStartRequest(teamIndex, id, true);
          TipPanel.showNotice(valneRen.data.TextTable.getText(2086, "", (String[][]) null) + "...");
        } else {
          sendTeamDetail(teamIndex, id, true);
          if (getStateFlag() != 3)
            showMessage((byte) 1, valneRen.data.TextTable.getText(1183, "", (String[][]) null));
        }
      }
    }
    else if (getStateFlag() == 1)
    {
      consumeRequestChanged();
      setSent(false);
    }
  }

  static void showItemConfirm(String text, short itemId)
  {
    copyItemId = itemId;
    pendingAction = 1;
    TipPanel.showType(text, 0);
  }

  public static void sendJoinTeam(short teamIndex, int id)
  {
    scriptAPI.Renderer.DataReader.beginWrite("reqFBJoinTeam");
    scriptAPI.Renderer.DataReader.writeShort("reqFBJoinTeam", teamIndex);
    scriptAPI.Renderer.DataReader.writeInt("reqFBJoinTeam", id);
    byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqFBJoinTeam");
    scriptAPI.Renderer.DataReader.release("reqFBJoinTeam");
    valneRen.net.Request.send((short) 6452, data);
  }

  public static void sendTeamDetail(short teamIndex, int id, boolean flag)
  {
    setWaiting(true);
    scriptAPI.Renderer.DataReader.beginWrite("reqFBTeamDetail");
    scriptAPI.Renderer.DataReader.writeShort("reqFBTeamDetail", teamIndex);
    scriptAPI.Renderer.DataReader.writeInt("reqFBTeamDetail", id);
    scriptAPI.Renderer.DataReader.writeBoolean("reqFBTeamDetail", flag);
    byte[] data = scriptAPI.Renderer.DataReader.toBytes("reqFBTeamDetail");
    scriptAPI.Renderer.DataReader.release("reqFBTeamDetail");
    valneRen.net.Request.send((short) 6454, data);
  }

  public static void setSelecting(boolean enabled) {
    selecting = enabled;
  }

  static void showInfo(String[] lines)
  {
    infoShown = true;
    infoLines = lines;
    valneRen.gameHD.comUI.ButtonBar.create("", true);
    if (valneRen.gameHD.comUI.ButtonBar.getCount("") == 0) {
      String[] labels = {"", ""};
      valneRen.gameHD.comUI.ButtonSkin.register("", 17, 2570, 2570);
      valneRen.gameHD.comUI.ButtonSkin.register("", 17, 2547, 2547);
      short buttonX = GameDialogs.panelRect[0];
      int buttonY = GameDialogs.panelRect[1] + GameDialogs.panelRect[3] - 15 - valneRen.gameHD.ButtonMetrics.getHeight(17);
      short width = GameDialogs.panelRect[2];
      valneRen.gameHD.comUI.ButtonBar.addButton("", "", buttonX, buttonY);
      valneRen.gameHD.comUI.ButtonBar.addButton("", "", buttonX + width - valneRen.gameHD.ButtonMetrics.getWidth(17),
          buttonY);
    }
  }

  // Returns the given id followed by every other enabled, unlocked link of the unlocked chapters.
  public static short[] getNeighbours(short id) {
    short[] items = null;
    if (!valneRen.data.ItemData.isLocked(id)) {
      int count = 1;
      for (int i = 0; i < chestTypes.length; i++) {
        if (!chapterUnlocked[i])
          continue;
        for (int j = 0; j < chestLinks[i].length; j++) {
          if ((chestLinks[i][j] == id) || (valneRen.data.ItemData.isLocked(chestLinks[i][j])))
            continue;
          if (chestLinkEnabled[i][j])
            count++;
        }
      }
      items = new short[count];
      items[0] = id;

      int index = 1;
      for (int i = 0; i < chestTypes.length; i++) {
        if (!chapterUnlocked[i])
          continue;
        for (int j = 0; j < chestLinks[i].length; j++) {
          if ((chestLinks[i][j] == id) || (valneRen.data.ItemData.isLocked(chestLinks[i][j])))
            continue;
          if (chestLinkEnabled[i][j]) {
            items[index] = chestLinks[i][j];
            index++;
          }
        }
      }
    }
    return items;
  }

  static boolean isDirty()
  {
    return dataReady;
  }

  public static void sendCancel()
  {
    valneRen.net.Request.send((short) 6461, new byte[0]);
  }

  static void resetChests()
  {
    phase = 0;
    for (int i = 0; i < 3; i++) {
      chestOpened[i] = false;
    }
    int boxHeight = scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0);
    focusY = (short) (lineHeight + boxHeight + 30);
    int boxX = (bgWidth - 290) / 2;
    int boxY = (gameHeight - focusY) / 2;
    cellGrid = new short[3][];
    cellGrid[0] = new short[]{(short) (boxX + 30), (short) (lineHeight + boxY + 5), (short) 70, (short) boxHeight};
    cellGrid[1] = new short[]{};
    cellGrid[2] = new short[]{};
    selectedItem = 0;
    for (int i = 0; i < cellGrid.length; i++) {
      scriptAPI.Renderer.ImageDrawer.setAnimEnabled("baoxiang" + i, false);
      scriptAPI.Renderer.ImageDrawer.createAnim("baoxiang" + i, 3702, cellGrid[i][0] + 35 - 3, cellGrid[i][1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0) / 2 + 10);
      scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + i, 1, -1);
    }
    active = true;
  }

  static int updateChests()
  {
    if (phase != 0) {
      if (phase == 1) {
        // the open request gets no answer within 30 seconds
        if (valneRen.Clock.currentTimeMillis() - lastTick >= 30000L) {
          phase = 0;
          TipPanel.showMessage(valneRen.data.TextTable.getText(1159, "", (String[][]) null));
          TipPanel.stopWaiting();
          resetChests();
        }
        TipPanel.tickWaiting();
      } else if (phase == 2) {
        if (byteBuffer.length > 2) {
          int linkY = cellGrid[0][1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0) / 2 + 13;
          scriptAPI.Renderer.ImageDrawer.createAnim("liansuo0", 3702, cellGrid[0][0] + 35, linkY);
          scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo0", 2, 2);
          scriptAPI.Renderer.ImageDrawer.createAnim("liansuo1", 3702, cellGrid[1][0] + 35, linkY);
          scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo1", 2, 2);
          phase = 3;
        } else if (byteBuffer.length == 2) {
          int linkY = cellGrid[0][1] + scriptAPI.Renderer.ImageDrawer.getImageHeight(10218, 0) / 2 + 13;
          if (byteBuffer[0] == 0 && byteBuffer[1] == 1 || byteBuffer[0] == 1 && byteBuffer[1] == 0) {
            scriptAPI.Renderer.ImageDrawer.createAnim("liansuo0", 3702, cellGrid[0][0] + 35, linkY);
            scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo0", 2, 2);
          } else if (byteBuffer[0] == 1 && byteBuffer[1] == 2 || byteBuffer[0] == 2 && byteBuffer[1] == 1) {
            scriptAPI.Renderer.ImageDrawer.createAnim("liansuo0", 3702, cellGrid[1][0] + 35, linkY);
            scriptAPI.Renderer.ImageDrawer.setAnimAction("liansuo0", 2, 2);
          }
          phase = 3;
        } else {
          phase = 4;
          for (int i = 0; i < byteBuffer.length; i++) {
            scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + (int) byteBuffer[i], 0, 0);
          }
        }
      } else if (phase == 3) {
        if (scriptAPI.Renderer.ImageDrawer.getAnimState("liansuo0") != 0) {
          scriptAPI.Renderer.ImageDrawer.setAnimEnabled("liansuo0", false);
          if (byteBuffer.length > 2) {
            scriptAPI.Renderer.ImageDrawer.setAnimEnabled("liansuo1", false);
          }
          for (int i = 0; i < byteBuffer.length; i++) {
            scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + (int) byteBuffer[i], 0, 0);
          }
          phase = 4;
        }
        scriptAPI.Renderer.ImageDrawer.updateAnim("liansuo0");
        scriptAPI.Renderer.ImageDrawer.updateAnim("liansuo1");
      } else if (phase == 4 && (scriptAPI.Renderer.ImageDrawer.getAnimState("baoxiang" + (int) byteBuffer[0]) != 0
          || scriptAPI.Renderer.ImageDrawer.getAnimFrame("baoxiang" + (int) byteBuffer[0]) == scriptAPI.Renderer.ImageDrawer.getAnimFrameCount("baoxiang" + (int) byteBuffer[0]) - 1)) {
        phase = 0;
        for (int i = 0; i < byteBuffer.length; i++) {
          scriptAPI.Renderer.ImageDrawer.setAnimAction("baoxiang" + (int) byteBuffer[i], 0, 0);
          scriptAPI.Renderer.ImageDrawer.setAnimFrame("baoxiang" + (int) byteBuffer[i], 0, scriptAPI.Renderer.ImageDrawer.getAnimFrameCount("baoxiang" + (int) byteBuffer[i]) - 1, false);
        }
        valneRen.Clock.setPage(69);
        if (actionType == 3) {
          setStage((byte) 4);
          advanceState((byte) 0);
        } else if (actionType == 4 || actionType == 5) {
          for (int i = 0; i < byteBuffer.length; i++) {
            chestOpened[byteBuffer[i]] = true;
          }
          exitState = 3;
          initLayout();
        }
      }
    } else {
      int action = TipPanel.pollAction();
      boolean confirmed;
      if (action == 0) {
        if (scriptAPI.Renderer.InputState.isPointerIn(1, cellGrid[0][0], cellGrid[0][1], cellGrid[0][2], cellGrid[0][3])) {
          TipPanel.setFocusRect(cellGrid[0][0], cellGrid[0][1], cellGrid[0][2], cellGrid[0][3]);
          selectedItem = 0;
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cellGrid[1][0], cellGrid[1][1], cellGrid[1][2], cellGrid[1][3])) {
          TipPanel.setFocusRect(cellGrid[1][0], cellGrid[1][1], cellGrid[1][2], cellGrid[1][3]);
          selectedItem = 1;
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cellGrid[2][0], cellGrid[2][1], cellGrid[2][2], cellGrid[2][3])) {
          TipPanel.setFocusRect(cellGrid[2][0], cellGrid[2][1], cellGrid[2][2], cellGrid[2][3]);
          selectedItem = 2;
        }
        if (scriptAPI.Renderer.InputState.isKeyPressed(4) || scriptAPI.Renderer.InputState.isKeyPressed(1)) {
          if (selectedItem != 0) {
            selectedItem--;
          } else {
            selectedItem = 2;
          }
          scriptAPI.Renderer.InputState.clearKeys();
          confirmed = false;
        } else if (scriptAPI.Renderer.InputState.isKeyPressed(8) || scriptAPI.Renderer.InputState.isKeyPressed(2)) {
          if (selectedItem != 2) {
            selectedItem++;
          } else {
            selectedItem = 0;
          }
          scriptAPI.Renderer.InputState.clearKeys();
          confirmed = false;
        } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
          confirmed = true;
          scriptAPI.Renderer.InputState.clearKeys();
        } else {
          confirmed = false;
        }
      } else {
        confirmed = false;
      }
      if (action == 2 || confirmed) {
        phase = 1;
        lastTick = valneRen.Clock.currentTimeMillis();
        requestFbResult(selectedItem);
      }
    }
    for (int i = 0; i < cellGrid.length; i++) {
      scriptAPI.Renderer.ImageDrawer.updateAnim("baoxiang" + i);
    }
    return -1;
  }

  static void drawChestBox()
  {
    if (active) {
      active = false;
      GameDialogs.drawEmpty(1714690, 80, 0, 0, scriptAPI.Renderer.ScreenInfo.getWidth(), scriptAPI.Renderer.ScreenInfo.getHeight());
    }
    int boxX = (bgWidth - 290) / 2;
    int boxY = (gameHeight - focusY) / 2;
    TipPanel.drawFramed(0, boxX, boxY, 290, focusY);
    TipPanel.drawFramed(26, boxX + 10, boxY + 30, 270, focusY - 40);

    String title;
    if (phase != 0)
      title = valneRen.data.TextTable.getText(1848, "", (String[][]) null);
    else {
      title = valneRen.data.TextTable.getText(1160, "", (String[][]) null);
    }
    int titleX = boxX + (290 - scriptAPI.Renderer.Graphics.stringWidth(title)) / 2;
    int titleY = boxY + 5;
    TipPanel.drawText(title, titleX, titleY, 0, colors[colorIndex]);
    TipPanel.drawFramed(3, cellGrid[selectedItem][0], cellGrid[selectedItem][1] + 10, cellGrid[selectedItem][2], cellGrid[selectedItem][3]);

    if (phase == 3) {
      scriptAPI.Renderer.ImageDrawer.drawAnim("liansuo0", 0);
      scriptAPI.Renderer.ImageDrawer.drawAnim("liansuo1", 0);
    }

    for (int i = 0; i < 3; i++) {
      scriptAPI.Renderer.ImageDrawer.drawAnim("baoxiang" + i, 0);
    }
  }

  static void drawFooter()
  {
    GameDialogs.showMessageShort((short) 8914);

    int chestX = GameDialogs.panelRect[0] + 5;
    int chestY = GameDialogs.panelRect[4] + 5;
    int chestWidth = GameDialogs.panelRect[2] - 10;
    TipPanel.drawFramed(5, chestX, chestY, chestWidth, focusY);

    int chestTitleX = GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - scriptAPI.Renderer.ImageDrawer.getImageWidth(3708, 0)) / 2;
    int chestTitleY = GameDialogs.panelRect[4] + 5;
    scriptAPI.Renderer.ImageDrawer.drawImage(3708, chestTitleX, chestTitleY, 0);
    for (int i = 0; i < 3; i++) {
      scriptAPI.Renderer.ImageDrawer.updateAnim("baoxiang" + i);
      scriptAPI.Renderer.ImageDrawer.drawAnim("baoxiang" + i, 0);
    }
  }
}

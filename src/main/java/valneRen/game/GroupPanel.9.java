package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.ItemData;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class GroupPanel {
   public static boolean active;
   static byte nextState;
   static final byte MODE_WAIT = 13;
   static int anchorX;
   static final byte MODE_TWO = 2;
   static int anchorY;
   static int chestGroup;
   static int chestCount;
   static int chestSlot;
   static byte memberRole;
   static int rowHeight2;
   static boolean animating;
   public static byte actionType;
   public static byte pendingType;
   public static short selectedId;
   public static byte actionType2;
   static byte actionSubtype;
   static int createMode;
   static int focusIndex;
   static int listIndex2;
   static long lastNetTime;
   static short[] leftButtonRect;
   static short[] centerButtonRect;
   static short[] rectC;
   static int columnGap;
   static int btnWidth;
   static int listOffset;
   static int currentGroup;
   public static long[] ids;
   public static String[] memberNames;
   public static String[] descList;
   public static long[] costList;
   public static long[] imageIds;
   static long groupId2;
   static byte dataState;
   static short dataFlags;
   static int dataLimit;
   static int attackCount;
   static int dataEnd;
   static long createTime;
   static byte dataKind;
   static boolean hasNote;
   static byte[] byteBuffer;
   public static short[][] chestLinks;
   public static String[] copyRecords;
   public static String[][] entryLists;
   static int bottomY;
   static String[] memberNames2;
   static short groupLevel;
   static int frameCount;
   static boolean leaveRequested;
   static boolean joined;
   static byte stage;
   static int lineHeight = Graphics.getFontHeight();
   static int contentHeight = TipPanel.dialogWidth - 15;
   static int buttonWidth = valneRen.game.GroupPanel.buttonUnit * 2 + 40;
   static int wideButtonWidth = valneRen.game.GroupPanel.buttonUnit * 2 + 60;
   static int bottomPad = TipPanel.iconHeight(8);
   static boolean firstOpen = true;
   static byte DETAIL_MODE = 0;
   static String groupBackImageKey = "copyergroupbakimage";
   static byte phase = 0;
   static String createComKey = "creategroupcom";
   static String createGroupListKey = "creategrouplist";
   static boolean awaitingSync = false;
   static String detailKey = "generaldetaillist";
   public static short selectedIdx = -1;
   static String baseText = "";
   static String extraText = "";

   public static void update() {
      GameDialogs.drawBak();
      if (!active && GameDialogs.getSizeClass() == 0 && GameState.getPlatformCode() == 1) {
         GameDialogs.drawEmpty(GameDialogs.colorTable[2][0], GameDialogs.colorTable[2][1], 0, 0, GameDialogs.screenWidth, GameDialogs.screenHeight);
      }

      if (leaveRequested) {
         if (stage == 1) {
            if (GameDialogs.getScreenType() != 1) {
               Graphics.beginOffscreen(groupBackImageKey);
            }

            if (AppState.getState() == 3) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.draw();
               }
            } else if (GameDialogs.getScreenType() != 1) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.saveAndExit();
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.loadMap();
                  CityMapScreen.draw();
               }
            }

            drawGroupPanel();
            if (GameDialogs.getScreenType() != 1) {
               Graphics.endOffscreen();
               Graphics.drawImage(groupBackImageKey, 0, 0, 0, 0);
            }
         }

         Graphics.fillAlphaRect(0, 20, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
         leaveRequested = false;
         joined = false;
      }

      if (stage == 0) {
         render();
      } else if (stage == 4) {
         paint();
      } else if (stage == 1) {
         if (leaveRequested || joined) {
            if (GameDialogs.getScreenType() != 1) {
               Graphics.beginOffscreen(groupBackImageKey);
            }

            if (AppState.getState() == 3) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.draw();
               }
            } else if (GameDialogs.getScreenType() != 1) {
               if (Clock.getReturnPage() == 6) {
                  CityCoordPage.saveAndExit();
                  CityCoordPage.update3();
               } else {
                  CityMapScreen.loadMap();
                  CityMapScreen.draw();
               }
            }

            if (GameDialogs.getScreenType() != 1) {
               Graphics.endOffscreen();
               Graphics.drawImage(groupBackImageKey, 0, 0, 0, 0);
               // dim the cached background
               Graphics.fillAlphaRect(1714690, 80, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
            }

            leaveRequested = false;
            joined = false;
         }

         drawState();
      } else if (stage == 5) {
         if (DETAIL_MODE != 2 && DETAIL_MODE != 1) {
            ScreenManager.draw();
         } else {
            TipPanel.drawScreen();
         }
      }

      if (TipPanel.openFlag) {
         TipPanel.drawScreen();
      }

   }

   static void drawButtons(byte role) {
      int index = 0;
      memberRole = role;
      rowHeight2 = 30;
      String[] labels = {"", "", "", "",
            "", ""};
      int[] icons = {};
      contentHeight = TipPanel.dialogWidth - 15;
      bottomY = TipPanel.listBottom - 15 - bottomPad;
      MenuGroup.removeGroup(createComKey, true);
      if (memberRole == 0) {
         CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[1], 1, icons[1], icons[1], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
         if (MenuGroup.addGroup(createComKey) == 0) {
            MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[1], TipPanel.dialogX + (TipPanel.dialogWidth - buttonWidth) / 2, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
         }
      } else if (memberRole != 1 && memberRole != 2) {
         if (memberRole == 3) {
            CommandBuffer.addCommandEx(labels[0], 1, icons[0], icons[0], "", buttonWidth);
            CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
            CommandBuffer.addCommandEx(labels[5], 1, 3712, 3712, "", buttonWidth);
            CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[0], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5 + buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3,
                     TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[5], TipPanel.dialogX + 5 + (buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3) * 2,
                     TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            }
         } else if (memberRole == 4) {
            CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
            CommandBuffer.addCommandEx(labels[5], 1, 3712, 3712, "", buttonWidth);
            CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[5], TipPanel.dialogX + 5 + (TipPanel.dialogWidth - buttonWidth) / 2, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
               MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            }
         }
      } else {
         CommandBuffer.addCommandEx(labels[3], 1, icons[3], icons[3], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[2], 1, icons[2], icons[2], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[1], 1, icons[1], icons[1], "", buttonWidth);
         CommandBuffer.addCommandEx(labels[4], 1, icons[4], icons[4], "", buttonWidth);
         if (MenuGroup.addGroup(createComKey) == 0) {
            MenuGroup.addRollItem(createComKey, labels[3], TipPanel.dialogX + 5, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[2], TipPanel.dialogX + 5 + buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[1], TipPanel.dialogX + 5 + (buttonWidth + (TipPanel.dialogWidth - 10 - buttonWidth * 4) / 3) * 2,
                  TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
            MenuGroup.addRollItem(createComKey, labels[4], TipPanel.dialogX + TipPanel.dialogWidth - 5 - buttonWidth, TipPanel.dialogY + TipPanel.dialogHeight - 3 - bottomPad);
         }
      }

      ItemList.removeList(createGroupListKey);
      int itemHeight = lineHeight * 4;
      if (itemHeight < 80) {
         itemHeight = 90;
      }

      int count = copyRecords != null ? copyRecords.length : 0;
      short[] bounds = {(short)(TipPanel.dialogX + 5), (short)(TipPanel.listY + rowHeight2 + 5 + 5), (short)(contentHeight - 5),
            memberRole == 0 ? (short)(bottomY - rowHeight2 - 5 - 5) : (short)(bottomY - rowHeight2 * 2 - 5 - 5 - 3)};
      if (ItemList.addList(createGroupListKey, bounds) == 0) {
         for (; index < count; index++) {
            ItemList.addItem(createGroupListKey, itemHeight);
         }
      }

      lastNetTime = Clock.currentTimeMillis() / 1000L;
      awaitingSync = true;
      if (createMode == 1) {
         MenuGroup.setSelection(createComKey, focusIndex);
      } else if (createMode == 0) {
         ItemList.setSelectedIndex(createGroupListKey, listIndex2);
      }

   }

   static void drawDetailList(int index) {
      int itemHeight = 60;
      ItemList.removeList(detailKey);
      int scaledHeight = lineHeight * 3;
      if (scaledHeight >= 60) {
         itemHeight = scaledHeight;
      }

      short[] bounds = {};
      if (ItemList.addList(detailKey, bounds) == 0) {
         for (int row = 0; row < entryLists[currentGroup].length; row++) {
            ItemList.addItem(detailKey, itemHeight);
         }
      }

   }

   public static void handleResult(String key) {
      byte result = DataReader.readByte(key);
      String message = DataReader.readString(key);
      if (result == 0) {
         sendEnterRequest();
      } else {
         TipPanel.showMessage(message);
      }
   }

   static void onShow() {}

   static void layoutButtons(byte role) {
      columnGap = 5;
      memberRole = role;
      rowHeight2 = 30;
      int left = GameDialogs.panelRect[0] + 5;
      int top = GameDialogs.panelRect[4] + rowHeight2 * 2 + 10 + 5;
      int width = (GameDialogs.panelRect[2] - columnGap * 4) / 3;
      int height = GameDialogs.panelRect[5] - 20 - rowHeight2 * 2 - 5 - rowHeight2;
      leftButtonRect = new short[]{(short)left, (short)top, (short)width, (short)height};
      centerButtonRect = new short[]{(short)(left + width + columnGap), (short)top, (short)width, (short)height};
      rectC = new short[]{(short)(left + width * 2 + columnGap * 2), (short)top, (short)width, (short)height};
      String[] labels = {"", "", "", "",
            "", "", ""};
      int[] icons = {};
      btnWidth = TipPanel.iconWidth(40);
      int btnHeight = TipPanel.iconHeight(40);
      MenuGroup.removeGroup(createComKey, true);
      if (memberRole != 0 && memberRole != 1) {
         if (memberRole == 2) {
            CommandBuffer.addCommandEx(labels[3], 40, icons[3], icons[3], "", btnWidth);
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[1], 40, icons[1], icons[1], "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               int gap = (GameDialogs.panelRect[2] - btnWidth * 4) / 3;
               MenuGroup.addRollItem(createComKey, labels[3], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0] + gap + btnWidth, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[1], (gap + btnWidth) * 2 + GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         } else if (memberRole == 3) {
            CommandBuffer.addCommandEx(labels[0], 40, icons[0], icons[0], "", btnWidth);
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[5], 40, 3712, 3712, "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               int gap = (GameDialogs.panelRect[2] - btnWidth * 4) / 3;
               // the first button sits above the bottom row, under the left rect
               MenuGroup.addRollItem(createComKey, labels[0], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, leftButtonRect[1] + leftButtonRect[3] - btnHeight - 20);
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[5], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         } else if (memberRole == 4) {
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[5], 40, 3712, 3712, "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[5], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         } else if (memberRole == 5) {
            CommandBuffer.addCommandEx(labels[6], 40, icons[6], icons[6], "", btnWidth);
            CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
            CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
            if (MenuGroup.addGroup(createComKey) == 0) {
               MenuGroup.addRollItem(createComKey, labels[6], GameDialogs.panelRect[0], GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
               MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
            }
         }
      } else {
         CommandBuffer.addCommandEx(labels[2], 40, icons[2], icons[2], "", btnWidth);
         CommandBuffer.addCommandEx(labels[1], 40, icons[1], icons[1], "", btnWidth);
         CommandBuffer.addCommandEx(labels[4], 40, icons[4], icons[4], "", btnWidth);
         if (MenuGroup.addGroup(createComKey) == 0) {
            MenuGroup.addRollItem(createComKey, labels[2], GameDialogs.panelRect[0], GameDialogs.bottomY);
            MenuGroup.addRollItem(createComKey, labels[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, GameDialogs.bottomY);
            MenuGroup.addRollItem(createComKey, labels[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, GameDialogs.bottomY);
         }
      }

      if (memberRole == 5) {
         MenuGroup.setSelection(createComKey, 0);
      } else if (createMode == 3) {
         MenuGroup.setSelection(createComKey, focusIndex);
      } else if (createMode != 1 && createMode != 2) {
         MenuGroup.setSelection(createComKey, 0);
      }

      lastNetTime = Clock.currentTimeMillis() / 1000L;
      awaitingSync = true;
   }

   public static void setLevel(int value) {
      selectedId = (short)value;
   }

   public static void loadList(String key) {
      int index = 0;
      short status = DataReader.readShort(key);
      if (status >= 0) {
         byte count = DataReader.readByte(key);
         ids = new long[count];
         memberNames = new String[count];
         descList = new String[count];
         costList = new long[count];
         imageIds = new long[count];

         for (; index < count; index++) {
            ids[index] = DataReader.readLong(key);
            memberNames[index] = DataReader.readString(key);
            descList[index] = DataReader.readString(key);
            costList[index] = DataReader.readLong(key);
            imageIds[index] = DataReader.readLong(key);
         }
      } else if (status == -1) {
         animating = false;
      }

   }

   static void onHide() {}

   public static void setType(byte type) {
      actionType = type;
   }

   public static void setTarget(int value) {
      selectedIdx = (short)value;
   }

   public static void loadInfo(String key) {
      TipPanel.setOpen(false);
      actionType = DataReader.readByte(key);
      if (actionType != 1 && actionType != 2) {
         if (Clock.getPage() == 69 || isPanelShown()) {
            TipPanel.showMessage(TextTable.get(1187, "", (String[][])null));
         }
      } else {
         groupId2 = DataReader.readLong(key);
         dataState = DataReader.readByte(key);
         dataFlags = DataReader.readShort(key);
         dataLimit = DataReader.readInt(key);
         PlayerData.setGroupState(dataState);
         refreshGroupState();
         if (Clock.getPage() == 69 || isPanelShown()) {
            if (pendingType != -1) {
               GameState.loadEntries();
               // find the entry whose id matches the received flags
               int index = 0;
               int found;
               while (true) {
                  if (index >= GameState.entryCount) {
                     index = 0;
                     found = 0;
                     break;
                  }
                  if (GameState.entries[index][0] == dataFlags) {
                     found = 1;
                     break;
                  }
                  index++;
               }
               if (!AccountInfo.getChannelCode().equals("003") && (found == 0 || GameState.entries[index][2] != 1) && !GuideState.isActive() && !AccountInfo.getAccount().equals("")
                     && !AccountInfo.getLoginName().equals("GMFive")) {
                  Clock.setPage(69);
                  stage = 5;
                  DETAIL_MODE = 0;
                  ScreenLock.setLocked(true);
                  ScreenManager.setContent(ItemData.getInfo(dataFlags));
                  active = true;
                  ScreenManager.setSelection(-1);
                  GameState.markEntry(dataFlags, GameState.entries, 2, GameState.entryCount);
               } else {
                  GroupRequests.send(groupId2, 2);
                  finishJoin(true);
               }
            } else {
               Clock.closePage(69);
               GroupRequests.send(groupId2, 2);
               finishJoin(true);
            }
         }
      }

      setWaiting(false);
   }

   static void handleKeyState() {
      if (nextState == 1) {
         openPanel((byte)0);
         leaveRequested = true;
      } else if (nextState == 2) {
         initCopyButtons();
      }

   }

   static void setMode(byte mode) {
      actionSubtype = mode;
   }

   public static void setSubType(int value) {
      actionType2 = (byte)value;
   }

   public static void loadDetail(String key) {
      TipPanel.setOpen(false);
      phase = 2;
      TipPanel.disableGlass();
      if (DataReader.readByte(key) == 0) {
         groupLevel = DataReader.readShort(key);
         attackCount = DataReader.readInt(key);
         dataEnd = DataReader.readInt(key);
         createTime = DataReader.readLong(key);
         dataKind = DataReader.readByte(key);
         baseText = DataReader.readString(key);
         if (hasNote = DataReader.readBoolean(key)) {
            extraText = DataReader.readString(key);
         }

         if (DataReader.readBoolean(key)) {
            byte byteCount = DataReader.readByte(key);
            byteBuffer = new byte[byteCount];
            for (int index = 0; index < byteCount; index++) {
               byteBuffer[index] = DataReader.readByte(key);
            }

            byte nameCount = DataReader.readByte(key);
            memberNames2 = new String[nameCount];
            for (int index = 0; index < nameCount; index++) {
               memberNames2[index] = DataReader.readString(key);
            }
         }

         if (actionType == 3) {
            Clock.setPage(69);
            setStage((byte)4);
            advanceState((byte)0);
         }
      } else {
         sendEnterRequest();
         TipPanel.showNotice(TextTable.get(1188, "", (String[][])null));
      }

   }

   public static void showDetail() {
      ChestState.current = ScriptPageCache.get(0);
      nextState = 7;
      setDialogVisible(false);
      if (ChestDialog.loadedId == -1) {
         ChestDialog.load(ScriptPageCache.get(0));
      }

      ChestDialog.open(null, 14, packKey(chestLinks[chestGroup][chestSlot], 4, 0, -1L),
            TextTable.get(947, "", (String[][])null) + ""
            + ItemData.getName(chestLinks[chestGroup][chestSlot]) + "");
   }

   public static void requestFbResultInfo(int type) {
      DataReader.create("reqFBResultInfo");
      DataReader.writeByte("reqFBResultInfo", (byte)type);
      byte[] payload = DataReader.toBytes("reqFBResultInfo");
      DataReader.release("reqFBResultInfo");
      PacketBuffer.send((short)6462, payload);
   }
}

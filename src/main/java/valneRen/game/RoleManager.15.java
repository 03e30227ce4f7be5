package valneRen.game;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.IdList;
import valneRen.data.ItemData2;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandRegistry;
import valneRen.game.comUI.ListBox;
import valneRen.game.comUI.PopupMenu;
import valneRen.game.comUI.TabBar;

public class RoleManager {
   private static boolean dropPending = false;
   private static int hdState = 0;
   static final String roleKey = "role";
   static int currentTab;
   static int listState;
   static int[] listRect;
   static int contentTop;
   static final int SLOT_12 = 12;
   static int[] rectTab0;
   static int[] rectTab1;
   static int[] rectTab2;
   static int[] rectTab3;
   static int menuFocus;
   static boolean inputRefreshPending;
   static long[] equiementsA;
   static long[] equiementsC;
   static String infoTitle;
   static int equiementIndex;
   static short[] treasureIds;
   static byte treasureTab;
   static byte treasureStep;
   static int useItemResultType;
   static byte equipMode;
   static boolean reverseNav;
   static int equipCandidateIndex;
   static int pendingCost;
   static short[] baseIcon;
   static short[] bodyRect;
   static int screenWidth = ScreenInfo.getWidth();
   static int screenHeight = ScreenInfo.getHeight();
   static int cellPadding = RoleManager.screenWidth * 5 / 240;
   static int lineHeight = UIHelper.fontHeight(8);
   static int selectedRow = 0;
   static boolean autoSelect = false;
   static int rowHeight;
   static String activePanelId = "equiment";
   static long[] listIds;
   static boolean equipMode2 = false;
   static String equipListKey = "equiementLabeList";
   static byte fiefPanelTarget;
   static int coinTotal;
   static int foodTotal;
   static int[] fiefRect;

   public static int runTreasurePop() {
      String command = PopupMenu.handleInput("treasurepop", 3);
      if(command.endsWith("2")) {
         String action = command.substring(0, command.length() - 1);
         if(action.startsWith("treasureuse")) {
            setUseItemStatus(0);
            reqUseItem(treasureIds[ListBox.getSelectedIndex("treasureList")], (short)1);
            UIHelper.showNotice(TextTable.getText(1812, "", (String[][])null));
            treasureStep = 0;
            InputState.clearInput();
         } else if(action.startsWith("treasureopen")) {
            setUseItemStatus(0);
            reqUseItem(treasureIds[ListBox.getSelectedIndex("treasureList")], (short)1);
            UIHelper.showNotice(TextTable.getText(1811, "", (String[][])null));
            treasureStep = 0;
            InputState.clearInput();
         } else if(action.startsWith("treasurereturn")) {
            if(autoSelect) {
               return 0;
            }

            treasureStep = 0;
            InputState.clearInput();
         } else if(action.startsWith("treasurelook")) {
            treasureStep = 2;
            showDetail(autoSelect?ItemData2.getDescription(DataLoader.getTreasureIds()[ListBox.getSelectedIndex("treasure")]):ItemData2.getDescription(treasureIds[ListBox.getSelectedIndex("treasureList")]), true);
            InputState.clearInput();
         }
      }

      return -1;
   }

   public static int runTrends() {
      int result = -1;
      if(fiefPanelTarget == 0) {
         result = runCommon(0);
      } else if(fiefPanelTarget == 2) {
         result = runCommon(2);
      } else if(fiefPanelTarget == 4) {
         result = runCommon(4);
      } else if(fiefPanelTarget == 6) {
         result = runCommon(6);
      } else if(fiefPanelTarget == 8) {
         result = runCommon(8);
      } else if(fiefPanelTarget == 10) {
         result = runCommon(10);
      } else if(fiefPanelTarget == 12) {
         result = runCommon(12);
      } else if(fiefPanelTarget == 14) {
         runFief(-1);
      } else if(fiefPanelTarget == 16) {
         runFief(-1);
      } else if(fiefPanelTarget == 18) {
         runFief(-1);
      } else if(fiefPanelTarget == 22) {
         runFief(-1);
      } else if(fiefPanelTarget == 24) {
         runFief(-1);
      } else if(fiefPanelTarget == 26) {
         runFief(-1);
      } else if(fiefPanelTarget == 28) {
         result = StudyPanel.updateState();
         if(result == 0) {
            fiefPanelTarget = 4;
         }
      }

      return result;
   }

   static int runEquipSelect() {
      int result = 0;
      inputRefreshPending = false;
      int inputState = UIHelper.getInputState();
      int confirmed;
      if(inputState == 0) {
         if(InputState.isPointerIn(1, rectTab0[0], rectTab0[1], rectTab0[2], rectTab0[3])) {
            menuFocus = 0;
            UIHelper.pressRect(rectTab0[0], rectTab0[1], rectTab0[2], rectTab0[3]);
         } else if(InputState.isKeyPressed(131072)) {
            menuFocus = 0;
            UIHelper.pressSoftKey();
         }

         if(InputState.isPointerIn(1, rectTab1[0], rectTab1[1], rectTab1[2], rectTab1[3])) {
            menuFocus = 1;
            UIHelper.pressRect(rectTab1[0], rectTab1[1], rectTab1[2], rectTab1[3]);
         }

         if(InputState.isPointerIn(1, rectTab2[0], rectTab2[1], rectTab2[2], rectTab2[3])) {
            menuFocus = 2;
            UIHelper.pressRect(rectTab2[0], rectTab2[1], rectTab2[2], rectTab2[3]);
         } else if(InputState.isKeyPressed(262144)) {
            menuFocus = 2;
            UIHelper.pressSoftKey();
         }

         if(InputState.isPointerIn(1, rectTab3[0], rectTab3[1], rectTab3[2], rectTab3[3])) {
            menuFocus = 3;
            UIHelper.pressSoftKey();
         }

         if(InputState.isKeyPressed(65536)) {
            confirmed = 1;
            InputState.clearInput();
         } else {
            confirmed = 0;
         }

         // Keys 1 and 2 move the focus between the menu buttons; with reverseNav only three of them are used.
         if(InputState.isKeyPressed(1)) {
            if(reverseNav) {
               if(menuFocus == 0) {
                  menuFocus = 2;
               } else if(menuFocus == 1) {
                  menuFocus = 0;
               } else if(menuFocus == 2) {
                  menuFocus = 1;
               }
            } else if(menuFocus == 0) {
               menuFocus = 2;
            } else if(menuFocus == 1) {
               menuFocus = 0;
            } else if(menuFocus == 2) {
               menuFocus = 3;
            } else if(menuFocus == 3) {
               menuFocus = 1;
            }

            InputState.clearInput();
         }

         if(InputState.isKeyPressed(2)) {
            if(reverseNav) {
               if(menuFocus == 0) {
                  menuFocus = 1;
               } else if(menuFocus == 1) {
                  menuFocus = 2;
               } else if(menuFocus == 2) {
                  menuFocus = 0;
               }
            } else if(menuFocus == 0) {
               menuFocus = 1;
            } else if(menuFocus == 1) {
               menuFocus = 3;
            } else if(menuFocus == 3) {
               menuFocus = 2;
            } else if(menuFocus == 2) {
               menuFocus = 0;
            }

            InputState.clearInput();
         }
      } else {
         confirmed = 0;
      }

      if(confirmed != 0 || inputState == 2) {
         if(menuFocus == 2) {
            if(equipMode2) {
               return result;
            }

            equipMode = 0;
         } else if(menuFocus == 1) {
            equipMode = 1;
            if(equipMode2) {
               if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
                  SetEquimentGeneral(0);
                  GeneralPanel.selectGeneral(EntryTable.getPrimaryIds()[ListBox.getSelectedIndex(activePanelId)], -1, -1L, 2);
               } else {
                  // Indices past the primary list address the secondary list.
                  int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
                  SetEquimentGeneral(1);
                  GeneralPanel.selectGeneral(EntryTable.getSecondaryIds()[offset], -1, EntryTable.getLinkedId(EntryTable.getSecondaryIds()[offset]), 2);
               }
            } else if(equipCandidateIndex < equiementsA.length) {
               SetEquimentGeneral(0);
               GeneralPanel.selectGeneral(equiementsA[equipCandidateIndex], -1, -1L, 2);
            } else {
               int offset = equipCandidateIndex - equiementsA.length;
               EntryTable.getLinkedId(equiementsC[offset]);
               SetEquimentGeneral(1);
               GeneralPanel.selectGeneral(equiementsC[offset], -1, EntryTable.getLinkedId(equiementsC[offset]), 2);
            }

            GeneralPanel.setPageIndex2(1);
            GeneralPanel.resetIndex(1);
         } else if(menuFocus == 0) {
            if(equipMode2) {
               if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
                  equipMode = 4;
                  StudyPanel.setupItemList(1, 0);
               } else {
                  int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
                  pendingCost = IdList.indexOf(0, EntryTable.getLinkedId(EntryTable.getSecondaryIds()[offset]));
                  GeneralPanel.kindFu = 1;
                  GeneralPanel.sendEquipCtrl(EntryTable.getLinkedId(EntryTable.getSecondaryIds()[offset]), EntryTable.getSecondaryIds()[offset], 1);
                  UIHelper.showNotice(TextTable.getText(1352, "", (String[][])null));
               }
            } else if(equipCandidateIndex < equiementsA.length) {
               equipMode = 4;
               StudyPanel.setupItemList(1, 0);
            } else {
               int offset = equipCandidateIndex - equiementsA.length;
               GeneralPanel.kindFu = 1;
               GeneralPanel.sendEquipCtrl(EntryTable.getLinkedId(equiementsC[offset]), equiementsC[offset], 1);
               UIHelper.showNotice(TextTable.getText(1352, "", (String[][])null));
            }
         } else if(menuFocus == 3) {
            long equipmentId;
            if(equipMode2) {
               if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
                  result = ListBox.getSelectedIndex(activePanelId);
                  equipmentId = EntryTable.getPrimaryIds()[result];
               } else {
                  int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
                  equipmentId = EntryTable.getSecondaryIds()[offset];
               }

               equiementIndex = result;
            } else {
               if(equipCandidateIndex < equiementsA.length) {
                  equipmentId = equiementsA[equipCandidateIndex];
               } else {
                  int offset = equipCandidateIndex - equiementsA.length;
                  equipmentId = equiementsC[offset];
               }

               equiementIndex = ListBox.getSelectedIndex(equipListKey);
            }

            equipMode = 10;
            initThingDrop(1, equipmentId, 1, -1L);
         }
      }

      return -1;
   }

   public static void setEquiementStatus(byte status) {
      equipMode = status;
   }

   public static void setHDState(int state) {
      hdState = state;
      dropPending = state != -1;
   }

   public static void setMainMenuPanel(int index) {
      currentTab = -1;
      TabBar.selectItem("role", index);
   }

   public static void setTreasureInExpan() {
      treasureTab = 4;
      choosedTabTreasure();
   }

   public static void setUseItemStatus(int status) {
      useItemResultType = status;
   }

   static void drawEquipMenu() {
      drawTitle((short)2545);
      int x = UIHelper.dialogX + 5;
      int y = UIHelper.dialogY + 10 + ImageDrawer.getImageHeight(2545, 0) + (UIHelper.dialogHeight / 4 + UIHelper.fontHeight(9)) / 2;
      long equipmentId;
      if(equipMode2) {
         if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
            equipmentId = EntryTable.getPrimaryIds()[ListBox.getSelectedIndex(activePanelId)];
         } else {
            int offset = ListBox.getSelectedIndex(activePanelId) - EntryTable.getPrimaryIds().length;
            equipmentId = EntryTable.getSecondaryIds()[offset];
         }
      } else if(equipCandidateIndex < equiementsA.length) {
         equipmentId = equiementsA[equipCandidateIndex];
      } else {
         int offset = equipCandidateIndex - equiementsA.length;
         equipmentId = equiementsC[offset];
      }

      int quality = EntryTable.getQuality(equipmentId);
      if(quality < 0) {
         quality = 0;
      }

      int qualityIndex = quality >= EntryTable.qualityNames.length ? EntryTable.qualityNames.length - 1 : quality;
      UIHelper.drawFramed(5, x, y, ScreenInfo.getWidth() - 10 - UIHelper.dialogX * 2, UIHelper.dialogHeight * 3 / 4 - UIHelper.fontHeight(9) - lineHeight - 8);
      String title = infoTitle;
      int textX = x + 5;
      int textY = y + 5;
      x += 5;
      y += 5;
      int textWidth = ScreenInfo.getWidth() - 10 - UIHelper.dialogX * 2 - 10;
      int textHeight = ScreenInfo.getHeight() / 2 - 15;
      int colorIndex = qualityIndex % 4;
      UIHelper.drawTextBox(title, textX, textY, x, y, textWidth, textHeight, (new int[]{})[colorIndex], 0);
      UIHelper.drawButton(rectTab2[0], rectTab2[1], 8, rectTab2[2], 2547, menuFocus == 2);
      UIHelper.drawButton(rectTab1[0], rectTab1[1], 8, rectTab1[2], 2655, menuFocus == 1);
      if(equipMode2) {
         if(ListBox.getSelectedIndex(activePanelId) < EntryTable.getPrimaryIds().length) {
            UIHelper.drawButton(rectTab3[0], rectTab3[1], 8, rectTab3[2], 2865, menuFocus == 3);
            UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 2918, menuFocus == 0);
         } else {
            UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 3304, menuFocus == 0);
         }
      } else if(equipCandidateIndex < equiementsA.length) {
         UIHelper.drawButton(rectTab3[0], rectTab3[1], 8, rectTab3[2], 2865, menuFocus == 3);
         UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 2918, menuFocus == 0);
      } else {
         UIHelper.drawButton(rectTab0[0], rectTab0[1], 8, rectTab0[2], 3304, menuFocus == 0);
      }

   }

   static void initGenerateList() {
      listIds = IdList.getIds(0);
      int count = IdList.getIds(0).length;
      int buttonWidth = cellPadding * 2 + 40;
      int buttonHeight = UIHelper.fontHeight(8);
      fiefRect = new int[]{UIHelper.dialogX + UIHelper.dialogWidth - buttonWidth - 5, UIHelper.dialogY + UIHelper.dialogHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
      ListBox.removeList("genertoequilist");
      rowHeight = Graphics.getFontHeight() * 3;
      if(rowHeight < 60) {
         rowHeight = 60;
      }

      if(ListBox.addList("genertoequilist", new short[]{(short)(UIHelper.dialogX + 5), (short)(UIHelper.listY + rowHeight / 2 + 5), (short)(UIHelper.dialogWidth - 15), (short)(UIHelper.listBottom - 15 - buttonHeight * 3 - 30)}) == 0) {
         for(int i = 0; i < count; ++i) {
            coinTotal += Role.getCoinAdd();
            foodTotal += Role.getFoodAdd();
            ListBox.addItem("genertoequilist", rowHeight);
         }
      }

      ListBox.setSelectedIndex("genertoequilist", 0);
      selectedRow = 0;
      listState = 2;
   }

   static int runGenerateList() {
      int result = 0;
      ListBox.getSelectedIndex("genertoequilist");
      int inputState = UIHelper.getInputState();
      int confirmed;
      if(inputState == 0) {
         if(InputState.isPointerIn(1, listRect[0], listRect[1], listRect[2], listRect[3])) {
            listState = 1;
            UIHelper.pressRect(listRect[0], listRect[1], listRect[2], listRect[3]);
         }

         selectedRow = ListBox.handleInput("itemlists", 3);
         if(listState != 0) {
            if(InputState.isKeyPressed(1)) {
               if(selectedRow == 1) {
                  listState = 0;
               }

               InputState.clearInput();
               confirmed = 0;
            } else if(InputState.isKeyPressed(65536)) {
               InputState.clearInput();
               confirmed = 1;
            } else if(InputState.isKeyPressed(2)) {
               if(listState == 1) {
                  listState = 0;
               }

               confirmed = 0;
               InputState.clearInput();
            } else {
               confirmed = 0;
            }
         } else {
            confirmed = 0;
         }

         if(ListBox.getItemCount("genertoequilist") != 0) {
            if(listState >= 10000) {
               listState -= 10000;
               listState = 0;
               InputState.clearInput();
               confirmed = 1;
            } else if(selectedRow == ListBox.getItemCount("genertoequilist")) {
               selectedRow = ListBox.getItemCount("genertoequilist") - 1;
               if(selectedRow == ListBox.getItemCount("genertoequilist") - 1) {
                  listState = 1;
                  InputState.clearInput();
               }
            } else if(selectedRow == -1) {
               selectedRow = 0;
               InputState.clearInput();
            } else if(selectedRow <= -100) {
               selectedRow = -selectedRow - 100;
               listState = 0;
               InputState.clearInput();
            }
         }
      } else {
         confirmed = 0;
      }

      if(confirmed != 0 || inputState == 2) {
         if(listState == 1) {
            InputState.clearInput();
            return result;
         }

         if(listState == 0) {
            return -1;
         }
      }

      return -1;
   }

   static void drawGenerateList() {
      GameDialogs.drawTitleBar(TextTable.getText(1843, "", (String[][])null));
      ListBox.drawList("genertoequilist", UIHelper.dialogX + UIHelper.dialogWidth - 10, UIHelper.listY + 5, ListBox.getListMetrics("genertoequilist")[3]);
      UIHelper.drawButton(fiefRect[0], fiefRect[1], 8, fiefRect[2], 2547, listState == 1);
      int x = UIHelper.dialogX + 10;
      int y = UIHelper.listY + 10 + contentTop - ListBox.getListMetrics("genertoequilist")[4];
      int width = ListBox.getListMetrics("genertoequilist")[2] - 10;
      int rowHeight = RoleManager.rowHeight;
      if(ListBox.getItemCount("genertoequilist") == 0) {
         int emptyY = UIHelper.listY + 5;
         width += 15;
         UIHelper.drawFramed(5, x - 5, emptyY, width, ListBox.getListMetrics("genertoequilist")[3]);
         UIHelper.drawString(TextTable.getText(5, "", (String[][])null), x, UIHelper.listY + 10, 13421772, 0, 0);
      } else {
         int[] savedClip = Graphics.getClip();
         Graphics.setClip(x - 5, UIHelper.listY + contentTop + 5 - 3, width, ListBox.getListMetrics("genertoequilist")[3]);

         for(int row = 0; row < ListBox.getItemCount("genertoequilist"); ++row) {
            int offset = ListBox.getItemOffset("genertoequilist", row);
            // Only rows that overlap the visible part of the list are drawn.
            if(offset - ListBox.getListMetrics("genertoequilist")[4] < ListBox.getListMetrics("genertoequilist")[3] && offset - ListBox.getListMetrics("genertoequilist")[4] + ListBox.getListMetrics("genertoequilist")[5] / ListBox.getItemCount("genertoequilist") - 3 > 0) {
               UIHelper.drawFramed(5, x - 5, y - 5 + offset, width, rowHeight);
               if(selectedRow == row && listState == 0) {
                  UIHelper.drawFramed(3, x - 7, offset + (y - 8), width + 4, rowHeight + 6);
               }
            }
         }

         Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
      }

   }

   static void openEquipIncrePop() {
      int index = 0;
      String[] labels = new String[]{"", "", ""};
      short[] iconsA = new short[]{};
      short[] iconsB = new short[]{};
      int popupHeight = labels.length * (UIHelper.fontHeight(7) + 10);
      int popupWidth = cellPadding * 2 + 50;
      PopupMenu.removeGroup("EquiIncrePop", true);

      for(int i = 0; i < labels.length; ++i) {
         CommandRegistry.removeCommand(labels[i]);
      }

      CommandRegistry.addCommandEx(labels[0], 7, -1, -1, "", popupWidth);
      CommandRegistry.addCommandEx(labels[1], 7, -1, -1, "", popupWidth);
      CommandRegistry.addCommandEx(labels[2], 7, iconsA[2], iconsB[2], "", popupWidth);
      if(PopupMenu.addMenu("EquiIncrePop", (screenWidth - popupWidth) / 2, (screenHeight - popupHeight) / 2, popupWidth, popupHeight) == 0) {
         for(; index < labels.length; ++index) {
            PopupMenu.addItem("EquiIncrePop", labels[index]);
         }
      }

   }

   static int runEquipIncrePop() {
      String command = PopupMenu.handleInput("EquiIncrePop", 3);
      if(command.endsWith("2")) {
         String action = command.substring(0, command.length() - 1);
         if(action.startsWith("")) {
            GeneralPanel.sendEquipLevelup(-1L, equiementsA[equipCandidateIndex], 0);
            GeneralPanel.sendEquipLevelup(-1L, equiementsA[equipCandidateIndex], 1);
            UIHelper.showNotice(TextTable.getText(1833, "", (String[][])null));
            if(equipMode2) {
               InputState.clearInput();
               return 0;
            }

            InputState.clearInput();
            equipMode = 0;
         } else if(action.startsWith("")) {
            GeneralPanel.sendEquipLevelup(-1L, equiementsA[equipCandidateIndex], 0);
            UIHelper.showNotice(TextTable.getText(1834, "", (String[][])null));
            if(equipMode2) {
               InputState.clearInput();
               return 0;
            }

            equipMode = 0;
            InputState.clearInput();
         } else if(action.startsWith("return")) {
            InputState.clearInput();
            return 0;
         }
      }

      return -1;
   }

   static void showEquipIncrePop() {
      UIHelper.drawFramed(4, PopupMenu.getBounds("EquiIncrePop")[0] - 10, PopupMenu.getBounds("EquiIncrePop")[1] - 10, PopupMenu.getBounds("EquiIncrePop")[2] + 20, PopupMenu.getBounds("EquiIncrePop")[3] + 20);
      PopupMenu.drawMenu("EquiIncrePop", true, false);
   }
}

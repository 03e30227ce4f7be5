package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Display;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;

public class ClanCityPage {
   public static boolean active;
   public static long[] relationIds;
   public static boolean kingFlag;
   static boolean kingDrawn;
   static boolean kingBusy;
   static byte brotherSlot;
   static short listWidth;
   static short[] kingInfoBounds;
   static String commanderName;
   static short[] armyBounds;
   static short[] mainBounds;
   static short[] bodyRect;
   static short[] headerRect;
   static int focusIndex;
   static byte focusIndex2;
   static boolean alive;
   static final int screenWidth = Display.getWidth();
   static final int lineHeight = Graphics.getFontHeight();
   static int panelWidth = 0;
   static int panelHeight2 = 0;
   static int armyBtnWidthLeft = ClanCityPage.buttonPadding * 2 + 60;

   static void setMode(int m) {
      brotherSlot = (byte)m;
   }

   public static void showActionResult(String result) {
      byte retFlag = DataReader.readByte(result);
      byte sendFlag = DataReader.readByte(result);
      ShituData.parseRelations(result);
      byte updateWhich = DataReader.readByte(result);
      if (updateWhich == 1) {
         loadItemTable(0, result);
      } else if (updateWhich == 2) {
         loadItemTable(1, result);
      }

      if (retFlag == 0) {
         if (sendFlag == 0 || sendFlag == 2) {
            DrawUtil.showMessage(TextTable.getText(1109, "", (String[][]) null));
         } else {
            DrawUtil.setOpen(false);
            if (sendFlag == 7) {
               relationIds = ShituData.getRelationIds(3);
               initLandPage();
               buildShituPanel();
            }
         }
      } else {
         String tip = retFlag == -1 ? TextTable.getText(1110, "", (String[][]) null) : (retFlag == -2 ? TextTable.getText(566, "", (String[][]) null) : (retFlag == -3 ? TextTable.getText(558, "", (String[][]) null) : (retFlag == -4 ? TextTable.getText(1111, "", (String[][]) null) : (retFlag == -5 ? TextTable.getText(1112, "", (String[][]) null) : (retFlag == -6 ? TextTable.getText(1113, "", (String[][]) null) : (retFlag == -15 ? TextTable.getText(1114, "", (String[][]) null) : (retFlag == -7 ? TextTable.getText(1115, "", (String[][]) null) : (retFlag == -8 ? TextTable.getText(1116, "", (String[][]) null) : (retFlag == -9 ? TextTable.getText(1117, "", (String[][]) null) : (retFlag == -10 ? TextTable.getText(1118, "", (String[][]) null) : (retFlag == -12 ? TextTable.getText(1119, "", (String[][]) null) : (retFlag == -13 ? TextTable.getText(1120, "", (String[][]) null) : (retFlag == -11 ? TextTable.getText(1121, "", (String[][]) null) : (retFlag == -14 ? TextTable.getText(1122, "", (String[][]) null) : (retFlag == -16 ? TextTable.getText(1123, "", (String[][]) null) : (retFlag == -17 ? TextTable.getText(1124, "", (String[][]) null) : (retFlag == -18 ? TextTable.getText(1125, "", (String[][]) null) : TextTable.getText(558, "", (String[][]) null))))))))))))))))));
         DrawUtil.showMessage(tip);
      }

   }

   public static void drawPanel() {
      if (alive) {
         DrawUtil.drawFramed(5, bodyRect[0], bodyRect[1], bodyRect[2], bodyRect[3]);
         DrawUtil.drawOutlinedText(TextTable.getText(1045, "", (String[][]) null), bodyRect[0] + 5, bodyRect[1] + 10, 8321219, 0, 0);
      } else {
         MenuGroup.drawMenu("shitu", focusIndex2 == 2 && focusIndex == 0, false);
         if (ShituData.getRelationType() == 2) {
            short x1 = bodyRect[0];
            int y = bodyRect[1] + bodyRect[3] / 2;
            DrawUtil.drawFramed(5, x1, y, bodyRect[2], bodyRect[3] / 2);
            Graphics.setColor(3381657);
            int rowHeight = DrawUtil.iconHeight(22);
            int midGap = (screenWidth - armyBtnWidthLeft - 30) / 2;
            int itemPadding = (bodyRect[3] / 2 - rowHeight * 3) / 4;
            int numWidth = DrawUtil.charWidth(5);
            int itemHeight = DrawUtil.getHeightOf(5);
            int imgWidth = ImageDrawer.getImageWidth(2854, 0);
            int imgHeight = ImageDrawer.getImageHeight(2854, 0);
            int imgPadding = (armyBtnWidthLeft + 30 - (imgWidth + 3 + numWidth * 2 + 4)) / 2;
            int iconX = midGap + imgPadding;
            int iconY = bodyRect[1] + itemPadding + (rowHeight - imgHeight) / 2 - 4;
            ImageDrawer.drawImage(2854, iconX, iconY, 0);
            DrawUtil.drawFrameItem(14, 5, midGap + imgPadding + imgWidth + 3, bodyRect[1] + itemPadding + (rowHeight - itemHeight) / 2 - 4);
            DrawUtil.drawNumberRow(5, ShituData.getRewardCount(), -1, midGap + imgPadding + imgWidth + 3 + numWidth + 2, bodyRect[1] + itemPadding + (rowHeight - itemHeight) / 2 - 4, true);
            DrawUtil.drawFrameItem(15, 5, midGap + imgPadding + imgWidth + 3 + numWidth * 2 + 4, bodyRect[1] + itemPadding + (rowHeight - itemHeight) / 2 - 4);
            if (active && ShituData.getRewardCount() > 0) {
               ImageDrawer.createEffect("showClanUpdateEffect", 8381, 0, 0);
               ImageDrawer.setEffectLoop("showClanUpdateEffect", 0, -1);
               ImageDrawer.setEffectPosition("showClanUpdateEffect", imgWidth / 2 + iconX, iconY + 5);
               ImageDrawer.drawEffect("showClanUpdateEffect");
               ImageDrawer.updateEffect("showClanUpdateEffect", 0);
            }

            int iconX2 = midGap + imgPadding;
            int iconY2 = bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - imgHeight) / 2 - 4;
            ImageDrawer.drawImage(2900, iconX2, iconY2, 0);
            DrawUtil.drawFrameItem(14, 5, midGap + imgPadding + imgWidth + 3, bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - itemHeight) / 2 - 4);
            DrawUtil.drawNumberRow(5, ShituData.getBonusCount(), -1, midGap + imgPadding + imgWidth + 3 + numWidth + 2, bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - itemHeight) / 2 - 4, true);
            DrawUtil.drawFrameItem(15, 5, midGap + imgPadding + imgWidth + 3 + numWidth * 2 + 2, bodyRect[1] + itemPadding * 2 + rowHeight + (rowHeight - itemHeight) / 2 - 4);
            Graphics.drawWrappedText(TextTable.getText(1048, "", (String[][]) null), x1 + 5, y + 5, x1 + 5, y + 5, bodyRect[2] - 10, bodyRect[3] / 2 - 10);
            if (active && ShituData.getBonusCount() > 0) {
               ImageDrawer.createEffect("showClanUpdateEffect1", 8381, 0, 0);
               ImageDrawer.setEffectLoop("showClanUpdateEffect1", 0, -1);
               ImageDrawer.setEffectPosition("showClanUpdateEffect1", imgWidth / 2 + iconX2, iconY2 + 5);
               ImageDrawer.drawEffect("showClanUpdateEffect1");
               ImageDrawer.updateEffect("showClanUpdateEffect1", 0);
            }
         } else {
            if (ShituData.getRelationType() == 1) {
               short x1 = bodyRect[0];
               short y = bodyRect[1];
               int iconWidth = ImageDrawer.getImageWidth(3489, 0);
               ImageDrawer.drawImage(3492, x1, (iconWidth - 30) / 2 + y, 0);
               int y1 = y + 25;
               DrawUtil.drawFramed(5, x1, y1, bodyRect[2], 30);
               if (focusIndex2 == 0) {
                  DrawUtil.drawFramed(3, x1 - 2, y1 - 2, bodyRect[2] + 4, 34);
               }

               String soulName = ShituData.getMasterName();
               String highName = ShituData.getMasterTitle();
               int masterLevel = ShituData.getMasterLevel();
               String teacherInfo = "  " + (ShituData.getMasterGender() == 0 ? TextTable.getText(222, "", (String[][]) null) : TextTable.getText(221, "", (String[][]) null)) + " (" + highName + " " + masterLevel + TextTable.getText(1586, "", (String[][]) null) + ")";
               DrawUtil.drawOutlinedText(soulName, x1 + 5, (30 - lineHeight) / 2 + y1, 8321219, 0, 0);
               DrawUtil.drawOutlinedText(teacherInfo, Graphics.stringWidth(soulName) + (x1 + 15) - 5, y1 + (30 - lineHeight) / 2, 3381657, 0, 0);
               y1 += 30;
               int iconWidth2 = ImageDrawer.getImageWidth(3489, 0);
               int numY = y1 + (30 - ImageDrawer.getImageHeight(1671, 0)) / 2;
               int numX = iconWidth2 + x1 + 10;
               int countEnd = DrawUtil.drawNumberRow(1, relationIds == null ? 0 : relationIds.length, -1, numX, numY, true) + numX;
               int slashEnd = countEnd + DrawUtil.drawFrameItem(11, 1, countEnd, numY);
               DrawUtil.drawNumberRow(1, 30, -1, slashEnd, numY, true);
               ImageDrawer.drawImage(3489, x1, (iconWidth - 30) / 2 + y1, 0);
            } else if (ShituData.getRelationType() == 0) {
               short x1 = bodyRect[0];
               short y = bodyRect[1];
               int iconHeight = ImageDrawer.getImageHeight(3489, 0);
               int iconWidth = ImageDrawer.getImageWidth(3489, 0);
               DrawUtil.drawText((relationIds == null ? 0 : relationIds.length) + "/30", iconWidth + x1 + 5, (25 - PanelLayout.lineSpacing) / 2 + y, 0, 16383799);
               ImageDrawer.drawImage(3489, x1, y + (25 - iconHeight) / 2, 0);
               DrawUtil.drawBarFrame(bodyRect[0] + 10, bodyRect[1] + bodyRect[3] - 10 - DrawUtil.iconHeight(41), 10, bodyRect[2] - 20, false);
               if (active && ShituData.getRewardCount() > 0) {
                  int manaX = MenuGroup.getItemX("shitu", "shitu_mana");
                  int manaY = MenuGroup.getItemY("shitu", "shitu_mana");
                  ImageDrawer.createEffect("showBrotherUpdateEffect", 8822, 0, 0);
                  ImageDrawer.setEffectLoop("showBrotherUpdateEffect", 0, -1);
                  ImageDrawer.setEffectPosition("showBrotherUpdateEffect", manaX + 30, manaY + 9);
                  ImageDrawer.drawEffect("showBrotherUpdateEffect");
                  ImageDrawer.updateEffect("showBrotherUpdateEffect", 0);
               }
            }

            if (ItemList.getListMetrics("shitu") != null) {
               short listX = ItemList.getListMetrics("shitu")[0];
               short listY = ItemList.getListMetrics("shitu")[1];
               int midGap = ItemList.getListMetrics("shitu")[2];
               short listHeight = ItemList.getListMetrics("shitu")[3];
               if (ItemList.getItemCount("shitu") > 0 && !kingFlag) {
                  // the scroll bar takes 20 pixels when the list needs one
                  int rowWidth = midGap + (ItemList.drawList("shitu", listX + midGap, listY, listHeight) ? 0 : 20);
                  int rowHeight = ItemList.getListMetrics("shitu")[5] / ItemList.getItemCount("shitu") - 3;
                  short scrollY = ItemList.getListMetrics("shitu")[4];
                  int[] oldClip = Graphics.getClip();
                  Graphics.setClip(listX, listY - 3, rowWidth, listHeight);
                  int index = 0;

                  while (true) {
                     try {
                        if (index >= ItemList.getItemCount("shitu")) {
                           break;
                        }

                        int offset = ItemList.getItemOffset("shitu", index);
                        if (offset + rowHeight - scrollY > 0 && offset - scrollY <= listHeight) {
                           boolean isFocused = ItemList.getSelectedIndex("shitu") == index && (focusIndex2 == 1 && focusIndex == 0);
                           DrawUtil.drawFramed(5, listX, listY + offset - scrollY, rowWidth, rowHeight);
                           int rowY = listY - scrollY + offset;
                           String str1 = ShituData.getMemberName(3, relationIds[index]);
                           String str2 = ShituData.getMemberTitle(3, relationIds[index]);
                           int level = ShituData.getMemberLevel(3, relationIds[index]);
                           String panelText = "  " + (ShituData.getMemberGender(3, relationIds[index]) == 0 ? TextTable.getText(222, "", (String[][]) null) : TextTable.getText(221, "", (String[][]) null)) + " (" + str2 + " " + level + TextTable.getText(1586, "", (String[][]) null) + ")";
                           String oldPrentice = TextTable.getText(1050, "", (String[][]) null) + ":" + (int) ShituData.getMemberRecordLevel(relationIds[index]) + " " + TextTable.getText(1586, "", (String[][]) null);
                           String curFavor = "   " + TextTable.getText(2613, "", (String[][]) null) + ShituData.getMemberFavor(relationIds[index]);
                           String teacherInfo = str1 + panelText + oldPrentice + curFavor;
                           RollField.draw("StudentInfo", teacherInfo, listX + 5, offset + (listY - scrollY) + (rowHeight - lineHeight) / 2, rowWidth - 10, rowWidth - 10 < Graphics.stringWidth(teacherInfo), 8321219);
                           if (isFocused) {
                              DrawUtil.drawFramed(3, listX - 2, rowY - 3, rowWidth + 4, rowHeight + 6);
                           }
                        }
                     } catch (Exception e) {
                        break;
                     }

                     ++index;
                  }

                  Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
                  return;
               }

               midGap += 20;
               DrawUtil.drawFramed(5, listX, listY, midGap, listHeight);
               DrawUtil.drawOutlinedText(alive ? TextTable.getText(219, "", (String[][]) null) : TextTable.getText(1049, "", (String[][]) null), listX + 5, listY + 10, 8321219, 0, 0);
            }
         }
      }

   }

   static void setModeAndLayout(int mode) {
      brotherSlot = (byte)mode;
      DrawUtil.iconHeight(8);
      short[] panelBounds = PanelLayout.getPanelBounds();
      int actionplus = DrawUtil.iconHeight(40);
      armyBounds = panelBounds;
      mainBounds = new short[]{(short)(armyBounds[0] + 25), (short)(armyBounds[1] + PanelLayout.buttonY), (short)(armyBounds[2] - 50), (short)(armyBounds[3] - PanelLayout.buttonY - (actionplus + 25))};
      panelWidth = mainBounds[2];
      panelHeight2 = mainBounds[3];
      short[] titleBounds = PanelLayout.getPanelBounds();
      kingInfoBounds = new short[]{(short)(titleBounds[0] + 25), (short)(titleBounds[1] + PanelLayout.titleY), (short)(titleBounds[2] - 50), (short)(titleBounds[3] - PanelLayout.titleY - (DrawUtil.iconHeight(40) * 2 + 25 + 10))};
      panelWidth = kingInfoBounds[2];
      panelHeight2 = kingInfoBounds[3];
      listWidth = 4;
      int actionBtnWidth = DrawUtil.iconWidth(40);
      String[] commanderItems = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      short[] commanderItems_icons = new short[]{};
      String[] commanderItems_loreback = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      MenuGroup.removeGroup("kinginfo", true);

      for (int i = 0; i < 16; ++i) {
         if (i <= 4) {
            CommandBuffer.addCommandEx(commanderItems[i], 8, commanderItems_icons[i], commanderItems_icons[i], commanderItems_loreback[i], DrawUtil.iconWidth(8));
         } else {
            CommandBuffer.addCommandEx(commanderItems[i], 40, commanderItems_icons[i], commanderItems_icons[i], commanderItems_loreback[i], actionBtnWidth);
         }
      }

      int smallBtnHeight = DrawUtil.iconHeight(8);
      int actionBtnHeight = DrawUtil.iconHeight(40);
      if (MenuGroup.addGroup("kinginfo") == 0) {
         if (brotherSlot == 0) {
            short x = kingInfoBounds[0];
            int y1 = kingInfoBounds[1] + kingInfoBounds[3] + 10;
            int rowGap = (kingInfoBounds[3] - 50 - lineHeight * 5 - smallBtnHeight * 2) / 3;
            int xGap = (kingInfoBounds[2] - actionBtnWidth * 4) / 3;
            MenuGroup.addRollItem("kinginfo", commanderItems[0], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth * 2, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[1], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth * 2, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[2], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth * 2, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap * 2 + smallBtnHeight);
            MenuGroup.addRollItem("kinginfo", commanderItems[3], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth * 2, smallBtnHeight + (rowGap * 2 + (kingInfoBounds[1] + (lineHeight + 10) * 5)));
            MenuGroup.addRollItem("kinginfo", commanderItems[5], x, y1);
            if (ShituData.getRelationType() != 2 && ShituData.getRelationType() != -1) {
               if (ShituData.getRelationType() == 0) {
                  if (ShituData.getRelationState(commanderName) == 0) {
                     MenuGroup.addRollItem("kinginfo", commanderItems[14], (screenWidth - actionBtnWidth) / 2, y1);
                  } else {
                     MenuGroup.addRollItem("kinginfo", commanderItems[7], (screenWidth - actionBtnWidth) / 2, y1);
                  }
               } else if (ShituData.getRelationType() == 1) {
               }
            } else {
               MenuGroup.addRollItem("kinginfo", commanderItems[6], x + xGap + actionBtnWidth, y1);
               MenuGroup.addRollItem("kinginfo", commanderItems[7], (xGap + actionBtnWidth) * 2 + x, y1);
            }

            MenuGroup.addRollItem("kinginfo", commanderItems[8], (xGap + actionBtnWidth) * 3 + x, y1);
            int y2 = actionBtnHeight + 10 + y1;
            MenuGroup.addRollItem("kinginfo", commanderItems[9], x, y2);
            MenuGroup.addRollItem("kinginfo", commanderItems[10], x + xGap + actionBtnWidth, y2);
            MenuGroup.addRollItem("kinginfo", commanderItems[15], (xGap + actionBtnWidth) * 2 + x, y2);
            MenuGroup.addRollItem("kinginfo", commanderItems[11], x + (xGap + actionBtnWidth) * 3, y2);
            if (kingDrawn) {
               if (ShituData.getRelationType() == 1) {
                  MenuGroup.setSelection("kinginfo", 6);
               } else if (ShituData.getRelationType() == 0) {
                  MenuGroup.setSelection("kinginfo", 7);
               } else {
                  MenuGroup.setSelection("kinginfo", 8);
               }

               kingDrawn = false;
            }

            if (kingBusy) {
               MenuGroup.setSelection("kinginfo", 7);
               kingBusy = false;
            }
         } else if (brotherSlot == 1) {
            kingInfoBounds = new short[]{(short)(titleBounds[0] + 25), (short)(titleBounds[1] + PanelLayout.titleY), (short)(titleBounds[2] - 50), (short)(titleBounds[3] - PanelLayout.titleY - (actionBtnHeight + 25))};
            int rowGap = (kingInfoBounds[3] - 50 - lineHeight * 5 - smallBtnHeight * 2) / 3;
            MenuGroup.addRollItem("kinginfo", commanderItems[0], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[1], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap);
            MenuGroup.addRollItem("kinginfo", commanderItems[2], kingInfoBounds[0] + kingInfoBounds[2] / 2 - actionBtnWidth, kingInfoBounds[1] + (lineHeight + 10) * 5 + rowGap * 2 + smallBtnHeight);
            MenuGroup.addRollItem("kinginfo", commanderItems[3], kingInfoBounds[0] + kingInfoBounds[2] - actionBtnWidth, smallBtnHeight + (rowGap * 2 + (kingInfoBounds[1] + (lineHeight + 10) * 5)));
            int xBase = kingInfoBounds[0] + 5;
            int y1 = titleBounds[1] + titleBounds[3] - 15 - actionBtnHeight;
            int xGap = (kingInfoBounds[2] - actionBtnWidth * 3 - 10) / 2;
            MenuGroup.addRollItem("kinginfo", commanderItems[12], xBase, y1);
            MenuGroup.addRollItem("kinginfo", commanderItems[13], xGap + actionBtnWidth + xBase, y1);
            MenuGroup.addRollItem("kinginfo", commanderItems[11], xBase + (xGap + actionBtnWidth) * 2, y1);
         }
      }

   }
}

package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.DataLoader;
import valneRen.data.EntryTable;
import valneRen.data.GeneralData;
import valneRen.data.ItemData2;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.TabControl;

public class RoleManager
{
  static final String roleKey = "";
  static final int NONE = 0;
  static final int MAX_ROWS = 6;
  static short[] baseIcon;
  static short[] anchorPos;
  static short[] clickAreaA;
  static short[] clickAreaB;
  static short[] clickAreaC;
  static short[] clickAreaD;
  static int subState = 0;
  static boolean busy = false;
  static int panelWidth;
  static int panelHeight;
  static int cellPadding = RoleManager.screenWidth * 5 / 240;
  static int lineHeight = TipPanel.iconHeight(8);
  static int fontHeight = Graphics.getFontHeight();
  static byte cursorState;
  static boolean dirty = false;
  static int currentIndex = 0;
  static int menuState;
  
  static byte equipMode;
  static byte equiementType;
  static int listMode;
  static long[] equiementsA;
  static short[] equiementsB;
  static long[] equiementsC;
  static int scrollPos;
  static short[] treasureListRect;
  static byte treasureStep;
  static byte actionKind;
  static int actionArg;
  static int equipCandidateIndex;
  static String activePanelId = "";
  static boolean equipMode2 = false;
  static final short[][] rowDefs = {};
  static String equipListId = "";


  static void drawRolePanel() {
    short x = anchorPos[1];
    short y = anchorPos[0];
    int imgW = ImageDrawer.getWidth(2005, 0);
    int imgH = ImageDrawer.getHeight(2005, 0);
    int textH = TipPanel.getHeightOf(5);
    
    ImageDrawer.draw(2479, y, x, 0);
    int top = x + fontHeight;

    TipPanel.drawFramed(5, y, top, panelWidth, panelHeight);
    
    // two currency rows spread evenly over the framed panel
    int rowLoc = (panelHeight - imgH * 2) / 3;
    int rowY = top + rowLoc;
    ImageDrawer.draw(2006, y + 5, top + rowLoc, 0);
    TipPanel.drawNumberRow(5, (int)Wallet.getPrimaryBalance(), -1, y + imgW + 10, (imgH - textH) / 2 + rowY, true);
    rowY += imgH + rowLoc;
    
    ImageDrawer.draw(2005, y + 5, rowY, 0); 
    TipPanel.drawNumberRow(6, (int)Wallet.getSecondaryBalance(), -1, y + imgW + 10, rowY + (imgH - textH) / 2, true);
    
    int panelBottom = panelHeight + top;
    int labelY = anchorPos[1] + fontHeight + 5 + fontHeight + 5;
    int countY = (panelBottom + panelBottom + lineHeight - imgH) / 2;
    
    ImageDrawer.draw(2480, y, countY, 0);
    short listY = ItemList.getListMetrics(activePanelId)[1];
    short listW = ItemList.getListMetrics(activePanelId)[2];
    short listH = ItemList.getListMetrics(activePanelId)[3];
    
    int glyphW = TipPanel.charWidth(5);
    int countX = y + 5 + ImageDrawer.getWidth(2478, 0);
    int countTextY = (countY + countY + ImageDrawer.getHeight(2478, 0) - TipPanel.getHeightOf(5)) / 2;

    TipPanel.drawFrameItem(14, 5, countX, countTextY);
    TipPanel.drawNumberRow(5, EntryTable.getKindCount() / 10, -1, countX + glyphW, countTextY, true);
    TipPanel.drawNumberRow(5, EntryTable.getKindCount() % 10, -1, glyphW * 2 + countX, countTextY, true);
    TipPanel.drawFrameItem(15, 5, glyphW * 3 + countX, countTextY);

    if (ItemList.getItemCount(activePanelId) <= 0) {
      TipPanel.drawFramed(5, y, listY, anchorPos[2], listH);
      TipPanel.drawOutlinedText(busy ? TextTable.get(53, "", null) : TextTable.get(5, "", null), y + 5, listY + 10, 8321219, 0, 0);
    }
    else {
      ItemList.drawList(activePanelId, y + 5 + listW, listY, listH);
      int itemH = ItemList.getListMetrics(activePanelId)[5] / ItemList.getItemCount(activePanelId) - 3;
      short scrollY = ItemList.getListMetrics(activePanelId)[4];
      int[] clip = Graphics.getClip();
      Graphics.setClip(y, listY - 3, listW, listH);

      for (int i = 0; i < ItemList.getItemCount(activePanelId); i++) {
        int itemY = ItemList.getItemOffset(activePanelId, i);
        // skip rows scrolled out of the visible area
        if ((itemY + itemH - scrollY <= 0) || (itemY - scrollY > listH)) {
        
          continue;
        }
        
        int bool = (ItemList.getSelectedIndex(activePanelId) == i) && (cursorState == 2) && (subState == 0) ? 1 : 0;
        
        TipPanel.drawFramed(5, y, listY + itemY - scrollY, listW, itemH);
        
        if (i < EntryTable.getIds().length) {
          short iconId = 0;

          if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 0) iconId = 2122;
          else if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 1) iconId = 2121;
          else if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 2) iconId = 2124;
          else if (EntryTable.getRankOf(EntryTable.getIds()[i]) == 3) iconId = 2125;
          short item = TipPanel.pickGlyph(EntryTable.getTypeOf(EntryTable.getIds()[i]), 0);
          if (ImageDrawer.exists(item))
            iconId = item;
          int iconWidth = ImageDrawer.getWidth(iconId, 0);
          int iconHeight = ImageDrawer.getHeight(iconId, 0);
          if (iconId == -1) {
            iconHeight = iconWidth = 48;
          }
          ImageDrawer.draw(iconId, y + 5, listY + itemY - scrollY + (itemH - iconHeight) / 2, 0);
          

          long itemKey = EntryTable.getIds()[i];
          String starText = "";
          for (int k = 0; k < EntryTable.getByteA(itemKey); k++) {
            starText = starText + "";
          }
          
          String name = EntryTable.getTitle(itemKey);
          if (EntryTable.getByteB(itemKey) > 0)
            name = name + "" + EntryTable.getByteB(itemKey);
          int qIndex = EntryTable.getByteA(itemKey);
          if (qIndex < 0)
            qIndex = 0;
          if (qIndex >= EntryTable.qualityNames.length)
            qIndex = EntryTable.qualityNames.length - 1;
          int[] qColors = {};
          

          TipPanel.drawText(name + "" + EntryTable.getCategory(itemKey) + TextTable.get(1586, "", null) + "", y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + (itemH - fontHeight * 2) / 2, 0, qColors[(qIndex % 4)]);
          

          TipPanel.drawText(TextTable.get(1813, "", null) + "" + starText + "" + EntryTable.getQualityLabel(itemKey) + "", y + 10 + 
          
            iconWidth, 
            listY + itemY - scrollY + fontHeight + (itemH - fontHeight * 2) / 2, 0, qColors[(qIndex % 4)]);
        }
        else {
          int j = i - EntryTable.getIds().length;
          short iconId = 0;
          
          if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 0) iconId = 2122;
          else if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 1) iconId = 2121;
          else if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 2) iconId = 2124;
          else if (EntryTable.getRankOf(EntryTable.getActiveIds()[j]) == 3) iconId = 2125;
          short item = TipPanel.pickGlyph(EntryTable.getTypeOf(EntryTable.getActiveIds()[j]), 0);
          if (ImageDrawer.exists(item))
            iconId = item;
          int iconWidth = ImageDrawer.getWidth(iconId, 0);
          int iconHeight = ImageDrawer.getHeight(iconId, 0);
          if (iconId == -1)
            iconHeight = iconWidth = 48;
          ImageDrawer.draw(iconId, y + 5, listY + itemY - scrollY + (itemH - iconHeight) / 2, 0);
          

          long itemKey = EntryTable.getActiveIds()[j];
          String starText = "";
          for (int k = 0; k < EntryTable.getByteA(itemKey); k++) {
            starText = starText + "";
          }
          
          String name = EntryTable.getTitle(itemKey);
          if (EntryTable.getByteB(itemKey) > 0)
            name = name + "" + EntryTable.getByteB(itemKey);
          int qIndex = EntryTable.getByteA(itemKey);
          int poolRef = GeneralData.lookup(0, EntryTable.getKeyOf(itemKey));
          if (qIndex < 0)
            qIndex = 0;
          if (qIndex >= EntryTable.qualityNames.length)
            qIndex = EntryTable.qualityNames.length - 1;
          int[] qColors = {};
          
          TipPanel.drawText(name + "" + EntryTable.getCategory(itemKey) + TextTable.get(1586, "", null) + "", y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + (itemH - fontHeight * 3) / 2, 0, qColors[(qIndex % 4)]);
          

          TipPanel.drawText(TextTable.get(1813, "", null) + ""
          
            + starText + 
            ""
            + EntryTable.getQualityLabel(itemKey) + "", y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + fontHeight + (itemH - fontHeight * 3) / 2, 0, qColors[(qIndex % 4)]);
          

          TipPanel.drawText(TextTable.get(1814, "", null) + 
            GeneralData.lookup(0, poolRef), y + 10 + 
            iconWidth, 
            
            listY + itemY - scrollY + fontHeight * 2 + (itemH - fontHeight * 3) / 2, 0, qColors[(qIndex % 4)]);
        }
        // highlight frame around the focused entry
        if (bool != 0) {
          TipPanel.drawFramed(3, y - 2, listY + itemY - 3 - scrollY, listW + 4, itemH + 6);
        }
      }
      
      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }
    
    TipPanel.drawSlot(clickAreaA[0], clickAreaA[1], 8, clickAreaA[2], 2557, 
      (cursorState == 0) && (subState == 0));
    TipPanel.drawSlot(clickAreaB[0], clickAreaB[1], 8, clickAreaB[2], 2648, (cursorState == 1) && (subState == 0));
    TipPanel.drawSlot(clickAreaC[0], clickAreaC[1], 8, clickAreaC[2], 2887, (cursorState == 3) && (subState == 0));
    TipPanel.drawSlot(clickAreaD[0], clickAreaD[1], 8, clickAreaD[2], 2655, (cursorState == 4) && (subState == 0));
  }

  static void dispatchEquipAction() {
    if (cursorState == 0) {
      menuState = 10;
      equipMode = 12;
      setTabOffset(0);
      refreshMode();
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 1) {
      menuState = 10;
      equipMode = 0;
      setTabOffset(0);
      refreshMode();
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 2) {
      menuState = 10;
      equipMode = 3;
      equipMode2 = true;
      
      long itemKey;
      if (ItemList.getSelectedIndex(activePanelId) < EntryTable.getIds().length) {
        int i = ItemList.getSelectedIndex(activePanelId);
        itemKey = EntryTable.getIds()[i];
      } else {
        int j = ItemList.getSelectedIndex(activePanelId) - EntryTable.getIds().length;
        itemKey = EntryTable.getActiveIds()[j];
      }
      

      String starText = "";
      for (int i = 0; i < EntryTable.getByteA(itemKey); i++) {
        starText = starText + "";
      }
      
      String info = TextTable.get(1823, "", new String[][] { { "", "" + EntryTable.getCategory(itemKey) }, { "", "" + EntryTable.getLevelText(itemKey)
      }, { "", "" + EntryTable.getOffset(itemKey) }, { "", "" + EntryTable.getBonus(itemKey) }, { "", starText
      }, { "", EntryTable.getQualityLabel(itemKey) } });
      int poolRef = GeneralData.lookup(0, EntryTable.getKeyOf(itemKey));
      

      if (ItemList.getSelectedIndex(activePanelId) < EntryTable.getIds().length) {
        showItemInfo(info);
      } else {
        showItemInfo(info + "\n"
          
          + TextTable.get(1814, "", null) + 
          GeneralData.lookup(0, poolRef));
      }
      
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 3) {
      if (DataLoader.getUsedCount() >= DataLoader.getMaxCount()) {
        TipPanel.showMessage(TextTable.get(1851, "", null));
      }
      else {
        menuState = 8;
        treasureStep = 5;
        initComPanel(TextTable.get(1852, "", null), (short) 2887, null, null, (short) 8848, false);
      }
      GameDialogs.needsRedraw = true;
    } else if (cursorState == 4) {
      menuState = 10;
      equipMode = 0;
      setTabOffset(1);
      refreshMode();
      GameDialogs.needsRedraw = true;
      
      if ((actionKind == 2) && (actionArg == 0))
      {
        long itemKey;
        if (scrollPos < EntryTable.getIds().length) {
          itemKey = EntryTable.getIds()[scrollPos];
        } else {
          int i = scrollPos - EntryTable.getIds().length;
          itemKey = EntryTable.getActiveIds()[i];
        }
        int itemType = EntryTable.getRankOf(itemKey);
        TabControl.selectItem(equipListId, itemType);
      }
    }
  }

  static void refreshMode() {
    if (equipMode == 0) {
      setupPanel();
    } else if (equipMode != 3) {
      if (equipMode == 12) {
        Recharge.init();
      }
    }
  }

  static void setupPanel() {
    String listKey = RoleManager.equipListId;
    String[] labels = { "", "", "", "" };
    
    int h = (ImageDrawer.getHeight(1876, 0) + 10);
    treasureListRect = new short[] {};
    
    TabControl.removeTab(listKey);
      
    short[] bounds = {(short)TipPanel.dialogX, (short)(TipPanel.listY + 10), (short)TipPanel.dialogWidth, (short)(TipPanel.listBottom - 45) };
    TabControl.addTab(listKey, bounds);
    
    // in list mode 1 the last row definition is left out
    if (listMode == 1) {
      for (int i = 0; i < rowDefs.length - 1; i++) {
        TabControl.addItem(listKey, rowDefs[i], null);
      }
      
    } else {
      for (int i = 0; i < rowDefs.length; i++) {
        TabControl.addItem(listKey, rowDefs[i], null);
      }
      
    }
    CommandBuffer.clearAll();
    MenuGroup.removeGroup(listKey, false);

    CommandBuffer.addCommandEx(labels[3], 1, 2547, 2547, "", GameDialogs.smallPanelH);
    if (MenuGroup.addGroup(listKey) == 0)
    {
      int x = TipPanel.dialogX + 5;
      int y = TipPanel.listY + TipPanel.listBottom - 5 - GameDialogs.buttonSize;
      int spacing = (TipPanel.dialogWidth - 10 - GameDialogs.smallPanelH * 4) / 3;

      
      MenuGroup.addRollItem(listKey, labels[3], x + bounds[2] - GameDialogs.smallPanelH - 3, y);
    }
    
    ItemList.removeList(listKey);
    ItemList.addList(listKey, new short[] { treasureListRect[0], treasureListRect[1], treasureListRect[2], (short)(treasureListRect[3] - 5 - 10 - lineHeight)
     });
    
    equiementType = -1;
  }

  static int handleSelection() {
    int result = 0;
    String listKey = RoleManager.equipListId;
    int hasInput = TipPanel.checkState();
    int noTouchTab = 0;
    TabControl.handleInput(listKey, 3);
    int selectedIndex = TabControl.getSelectedIndex(listKey);
    equipCandidateIndex = ItemList.getSelectedIndex(listKey);
    
    if (hasInput == 0) {
      if (equiementType == selectedIndex)
      {
        int delta = ItemList.handleInput(listKey, cursorState == 0 ? 3 : 2);
        

        if ((ItemList.getItemCount(listKey) == 0) && (cursorState == 0)) {
          cursorState = 1;
        } else if ((delta == ItemList.getItemCount(listKey)) && (cursorState == 0)) {
          cursorState = 1;
          InputState.clearKeys();
        } else if (delta <= -100) {
          cursorState = 0;
        } else if (delta >= 10000) {
          cursorState = 0;
          noTouchTab = 1;
        } else if (delta <= -1) {
          cursorState = 1;
        }
        
        hasInput = TipPanel.checkState();
        
        if (hasInput == 0) {
          if ((InputState.isKeyDown(1)) && (MenuGroup.getSelectedIndex(listKey) == 0)) {
            cursorState = 0;
            InputState.clearKeys();
          }
          String cmd = MenuGroup.handleInput(listKey, cursorState == 1 ? 3 : 2);
          if ((cmd.endsWith("")) || (InputState.isKeyDown(262144))) { cursorState = 1;
            noTouchTab = 1;
          } else if (cmd.endsWith("")) {
            cursorState = 1;
          }
        }
      } else if (equiementType != selectedIndex) {
        equiementType = (byte)selectedIndex;
        noTouchTab = 0;
        flushEquiementList();
      }
    }
    if ((hasInput == 2) || (noTouchTab != 0)) {
      if (cursorState == 0)
      {
        if (4 == equiementType) {
          equipMode = 9;
          TipPanel.showType(ItemData2.getDescription(equiementsB[equipCandidateIndex]), 1);
        } else {
          if (listMode == 1) {
            menuState = 10;
            equipMode = 1;
            if (equipCandidateIndex < equiementsA.length) {
              GeneralPanel.selectGeneral(equiementsA[equipCandidateIndex], -1, -1L, 2);
              SetEquimentGeneral(0);
            }
            else {
              int j = equipCandidateIndex - equiementsA.length;
              GeneralPanel.selectGeneral(equiementsC[j], -1, EntryTable.getKeyOf(equiementsC[j]), 2);
              SetEquimentGeneral(1);
            }
            GeneralPanel.setPageIndex2(1);
            GeneralPanel.resetIndex(1);
          }
          else {
            equipMode = 3;
            equipMode2 = false;
            

            String starText = "";
            String info = "";
            
            String[] quality = {
              TextTable.get(1214, "", null), 
              TextTable.get(1215, "", null), 
              TextTable.get(1216, "", null), 
              
              TextTable.get(1217, "", null) };
            String item;
            if (equipCandidateIndex < equiementsA.length) {
              if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[0])) starText = ""; 
              else if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[1])) starText = ""; 
              else if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[2])) starText = ""; 
              else if (EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]).equals(quality[3])) { starText = "\u2605\u2605\u2605\u2605";
              }
              item = TextTable.get(223, "", null) + "" 
              

                + TextTable.get(32, "", new String[][] { { "", "" + EntryTable.getCategory(equiementsA[equipCandidateIndex]) }
              }) + "\n" + 
                
                EntryTable.getLevelText(equiementsA[equipCandidateIndex]) + EntryTable.text + "\n" + 
                
                TextTable.get(1813, "", null) + "" + 
                starText + 
                ""
                + EntryTable.getQualityLabel(equiementsA[equipCandidateIndex]) + "";


            }
            else
            {

              int j = equipCandidateIndex - equiementsA.length;
              
              if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[0])) info = ""; 
              else if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[1])) info = ""; 
              else if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[2])) info = ""; 
              else if (EntryTable.getQualityLabel(equiementsC[j]).equals(quality[3])) { info = "\u2605\u2605\u2605\u2605";
              }
              String info2 = TextTable.get(223, "", null) + "" 
                
                + TextTable.get(32, "", new String[][] { { "", "" + EntryTable.getCategory(equiementsC[j]) }
              }) + "\n" + 
                
                EntryTable.getLevelText(equiementsC[j]) + EntryTable.text + "\n" + 
                
                TextTable.get(1813, "", null) + "" + 
                info + 
                ""
                + EntryTable.getQualityLabel(equiementsC[j]) + "";
              
              int poolRef = GeneralData.lookup(0, EntryTable.getKeyOf(equiementsC[j]));
              
              item = info2 + "\n" + 
                
                TextTable.get(1814, "", null) + 
                GeneralData.lookup(0, poolRef);
            }
            
            showItemInfo(item);
            GameDialogs.needsRedraw = true;
          }
        }
      }
      else if (cursorState == 1) {
        return result;
      }
    }
    return -1;
  }
}

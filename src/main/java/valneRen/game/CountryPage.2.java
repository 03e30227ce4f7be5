package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.TextUtil;

// Country panels: resource application, aid collection and diplomacy results.
public class CountryPage {
   static int actionActive;
   static int kindAl;
   static short[] countryIdList;
   static short[] countryLevelList;
   static short[] countryStateList;
   static final String SITUATION = "situation";
   static byte state2;
   static String applyReason;
   static byte pointSelectState;
   static int countryIndex;
   static short[] countryFlags;
   static int listHeight;
   static byte button2;
   static long allianceCooldown;
   static boolean flagV;
   static boolean changeActive;
   static short curCountryId;
   static int countC;
   static short countryCount;
   static byte indexProcess;
   static long[] allianceCosts;
   static String[] countryNames;
   static String[] allianceTips;
   static String[] allianceReasons;
   static short[] allianceRects;
   static short[][] allyIds;
   static String[][] allyNames;
   static long[][] allyIds2;
   static String[][] allyTags;
   static String[][] allyKingNames;
   static short[][] allyLevels;
   public static byte allyViewMode;
   static int state;
   static int panelWidth = TipPanel.dialogWidth - 10;
   static int rowHeight4 = valneRen.game.CountryPage.marginX * 2 + 40;
   static int lineHeight = Graphics.getFontHeight();
   static String menuReturnName = "MainMenu_return_switch_Name";
   static String applyCoinText = "0";
   static String applyFoodText = "0";

   public static void initApplyPanel() {
      valneRen.game.CountryPage.listHeight = valneRen.game.CountryPage.lineHeight * 3 + 6;
      // The space left under the three-line "remaining" box is the panel height minus three 5px
      // gaps and that box. The three inputs are spread over it below.
      valneRen.game.CountryPage.countC = GameDialogs.panelRect[5] - 5 * 3 - valneRen.game.CountryPage.listHeight;
      valneRen.game.CountryPage.panelWidth = GameDialogs.panelRect[2] - 10;
      int inputHeight = TipPanel.iconHeight(11);
      // The free height is split into four equal gaps, one above each input and one below the
      // last. For example, 130px free with 30px inputs leaves (130 - 90) / 4 = 10px per gap.
      int gap = (valneRen.game.CountryPage.countC - inputHeight * 3) / 4;
      // The input column starts after the coin label plus padding. The coin label is taken as the
      // widest of the three labels, so the fields line up.
      int inputX = GameDialogs.panelRect[0] + 5 * 2 + Graphics.stringWidth(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":    ");
      int inputY = GameDialogs.panelRect[4] + 5 + valneRen.game.CountryPage.listHeight + 5 + gap;
      String[] ids = new String[]{"input1", "input2", "input3", "sureapply", "applyreturn"};
      // The old group is dropped first so that calling this again rebuilds the items from scratch.
      // Otherwise addGroup would report an existing group and the items would keep their old
      // positions.
      MenuGroup.removeGroup("apply", true);
      CommandBuffer.addCommandEx(ids[0], 11, -1, -1, "", valneRen.game.CountryPage.panelWidth / 2);
      CommandBuffer.addCommandEx(ids[1], 11, -1, -1, "", valneRen.game.CountryPage.panelWidth / 2);
      CommandBuffer.addCommandEx(ids[2], 11, -1, -1, "", valneRen.game.CountryPage.panelWidth / 2);
      CommandBuffer.addCommandEx(ids[3], 41, 2841, 2841, "", TipPanel.iconWidth(41));
      CommandBuffer.addCommandEx(ids[4], 40, 2547, 2547, "", TipPanel.iconWidth(40));
      // Items are added only when addGroup returns 0, which is taken to mean the group was newly
      // created.
      if(MenuGroup.addGroup("apply") == 0) {
         MenuGroup.addRollItem("apply", ids[0], inputX, inputY);
         MenuGroup.addRollItem("apply", ids[1], inputX, inputY + inputHeight + gap);
         MenuGroup.addRollItem("apply", ids[2], inputX, inputY + (inputHeight + gap) * 2);
         MenuGroup.addRollItem("apply", ids[3], GameDialogs.panelRect[0], GameDialogs.bottomY);
         MenuGroup.addRollItem("apply", ids[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
      }

      // Each opening starts from zero amounts and an empty reason. Nothing typed in an earlier
      // session carries over.
      valneRen.game.CountryPage.applyCoinText = "0";
      valneRen.game.CountryPage.applyFoodText = "0";
      valneRen.game.CountryPage.applyReason = "";
   }

   /**
    * Reads the apply response in wire order: a status byte, the message, two longs that are
    * skipped, then the new coin and food totals. The skipped reads must stay, or every later field
    * is taken from the wrong offset.
    */
   public static void handleApplyResponse(String data) {
      DataReader.readByte(data);
      String message = DataReader.readString(data);
      DataReader.readLong(data);
      DataReader.readLong(data);
      Role.setCoin(DataReader.readLong(data));
      Role.setFood(DataReader.readLong(data));
      // The resource info block follows the two totals, so it must be parsed only after they are
      // read.
      GameData.parseResourceInfo(data);
      TipPanel.showType(message, 1);
   }

   public static int updateApplyPanel() {
      int result;
      if(GameDialogs.handleNav() == 0) {
         MenuGroup.removeGroup("apply", true);
         result = 0;
      } else {
         String coinInput = InputState.getInputText("coin");
         String foodInput = InputState.getInputText("food");
         String reasonInput = InputState.getInputText("reason");
         // Input is taken only if it is non-empty, changed and numeric. Anything else leaves the
         // stored text as it was, so a rejected entry never clears the field.
         if(!coinInput.equals("") && !coinInput.equals("" + valneRen.game.CountryPage.applyCoinText) && ScreenInfo.isNumber(coinInput)) {
            // The text is cut to 9 digits, which keeps the value at or below 999999999 and inside
            // int range for toInt.
            valneRen.game.CountryPage.applyCoinText = coinInput.length() > 9?coinInput.substring(0, 9):coinInput;
            CommandBuffer.setCommandText("coin", "" + valneRen.game.CountryPage.applyCoinText);
         }

         if(!foodInput.equals("") && !foodInput.equals("" + valneRen.game.CountryPage.applyFoodText) && ScreenInfo.isNumber(foodInput)) {
            if(foodInput.length() > 9) {
               valneRen.game.CountryPage.applyFoodText = foodInput.substring(0, 9);
            } else {
               valneRen.game.CountryPage.applyFoodText = foodInput;
            }

            CommandBuffer.setCommandText("food", "" + valneRen.game.CountryPage.applyFoodText);
         }

         if(!reasonInput.equals("") && !reasonInput.equals(valneRen.game.CountryPage.applyReason)) {
            valneRen.game.CountryPage.applyReason = reasonInput;
            CommandBuffer.setCommandText("reason", valneRen.game.CountryPage.applyReason);
         }

         // In mode 3 the values are read back through getInputValue, with the stored text as the
         // fallback. The selected input is then reopened at once, so focus moves straight into
         // editing.
         if(AppState.getMode() == 3) {
            valneRen.game.CountryPage.applyCoinText = InputState.getInputValue("coin", valneRen.game.CountryPage.applyCoinText);
            valneRen.game.CountryPage.applyFoodText = InputState.getInputValue("food", valneRen.game.CountryPage.applyFoodText);
            valneRen.game.CountryPage.applyReason = InputState.getInputValue("reason", valneRen.game.CountryPage.applyReason);
            byte selected = MenuGroup.getSelectedIndex("apply");
            if(selected == 0) {
               InputState.openInput(1, "coin", TextTable.getText(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][])null), "" + valneRen.game.CountryPage.applyCoinText, 0, 0, 9, 1, false);
            } else if(selected == 1) {
               InputState.openInput(1, "food", TextTable.getText(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][])null), "" + valneRen.game.CountryPage.applyFoodText, 0, 0, 9, 1, false);
            } else if(selected == 2) {
               InputState.openInput(1, "reason", TextTable.getText(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][])null), valneRen.game.CountryPage.applyReason, 0, 0, 16, 0, false);
            }
         }

         // These two keys jump the selection to the submit button (index 3) or to the last item.
         // clearKeys stops the same press from also reaching handleInput below.
         if(InputState.isKeyPressed(131072)) {
            TipPanel.markTime();
            MenuGroup.setSelection("apply", 3);
            InputState.clearKeys();
         } else if(InputState.isKeyPressed(262144)) {
            TipPanel.markTime();
            MenuGroup.setSelection("apply", MenuGroup.getFreeSlot("apply") - 1);
            InputState.clearKeys();
         }

         // handleInput's result ending in "2" is treated as activation of the selected item.
         if(MenuGroup.handleInput("apply", 3).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("apply");
            if(selected == 0) {
               InputState.openInput(AppState.getMode() == 3?1:0, "coin", TextTable.getText(364, "di_\u6807\u9898\u7533\u8bf7\u94dc\u94b1", (String[][])null), "" + valneRen.game.CountryPage.applyCoinText, 0, 0, 9, 1, false);
            } else if(selected == 1) {
               InputState.openInput(AppState.getMode() == 3?1:0, "food", TextTable.getText(365, "di_\u6807\u9898\u7533\u8bf7\u7cae\u98df", (String[][])null), "" + valneRen.game.CountryPage.applyFoodText, 0, 0, 9, 1, false);
            } else if(selected == 2) {
               InputState.openInput(AppState.getMode() == 3?1:0, "reason", TextTable.getText(366, "di_\u6807\u9898\u7533\u8bf7\u7406\u7531", (String[][])null), valneRen.game.CountryPage.applyReason, 0, 0, 16, 0, false);
            } else if(selected == 3) {
               // A submit needs both texts to be numeric and at least one amount above zero. Two
               // zeros give the "empty application" message.
               if(ScreenInfo.isNumber(valneRen.game.CountryPage.applyCoinText) && ScreenInfo.isNumber(valneRen.game.CountryPage.applyFoodText) && (ScreenInfo.toInt(valneRen.game.CountryPage.applyCoinText) > 0 || ScreenInfo.toInt(valneRen.game.CountryPage.applyFoodText) > 0)) {
                  // Repeats the 999999999 limit in case the text arrived by a path that skipped
                  // the 9-character cut above.
                  if(ScreenInfo.toInt(valneRen.game.CountryPage.applyCoinText) <= 999999999 && ScreenInfo.toInt(valneRen.game.CountryPage.applyFoodText) <= 999999999) {
                     // Right 10 must be held. Without it the panel stays open and a message is
                     // shown.
                     if(GameData.hasRight(10)) {
                        // The group is removed before sending, so the panel closes whether or not
                        // the request succeeds.
                        MenuGroup.removeGroup("apply", true);
                        String reason = valneRen.game.CountryPage.applyReason;
                        sendApplyRequest((long)ScreenInfo.toInt(valneRen.game.CountryPage.applyCoinText), (long)ScreenInfo.toInt(valneRen.game.CountryPage.applyFoodText), reason);
                        TipPanel.showNotice(TextTable.getText(369, "di_\u8054\u7f51\u7533\u8bf7\u8d44\u6e90", (String[][])null));
                        return 0;
                     } else {
                        TipPanel.showMessage(TextTable.getText(368, "di_\u63d0\u793a\u4e0d\u80fd\u7533\u8bf7", (String[][])null));
                     }
                  } else {
                     TipPanel.showMessage("\u8f93\u5165\u6570\u5b57\u8fc7\u5927");
                  }
               } else {
                  TipPanel.showMessage(TextTable.getText(367, "di_\u63d0\u793a\u7533\u8bf7\u4e3a\u7a7a", (String[][])null));
               }
            } else if(selected == 4) {
               MenuGroup.removeGroup("apply", true);
               return 0;
            }
         }

         // -1 keeps the panel open. Every path that closes it returns 0.
         result = -1;
      }

      return result;
   }

   public static void showApplyResult(String data) {
      byte code = DataReader.readByte(data);
      // Only code 0 counts as success. Any other value gets the same generic failure message.
      if(code == 0) {
         TipPanel.showType(TextTable.getText(573, "di_\u63d0\u793a\u7533\u8bf7\u63d0\u4ea4", (String[][])null), 1);
      } else {
         TipPanel.showMessage(TextTable.getText(296, "di_\u63d0\u793a\u7533\u8bf7\u5931\u8d25", (String[][])null));
      }

   }

   public static void drawApplyPanel() {
      GameDialogs.showMessageShort((short)8312);
      short pad = 5;
      int x = GameDialogs.panelRect[0] + pad;
      int y = GameDialogs.panelRect[4] + pad;
      TipPanel.drawFramed(5, x, y, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.listHeight);
      String text = TextTable.getText(370, "di_\u8fd8\u53ef\u5206\u914d", (String[][])null);
      TipPanel.drawText(text, x + pad, y, 0, 8321219);
      text = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getCoinLeft();
      TipPanel.drawText(text, x + pad, valneRen.game.CountryPage.lineHeight + y, 0, 8321219);
      text = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getFoodLeft();
      TipPanel.drawText(text, x + pad, y + valneRen.game.CountryPage.lineHeight * 2, 0, 8321219);
      // The input box sits below the info box at listHeight + pad, with the height countC that
      // initApplyPanel computed.
      TipPanel.drawFramed(5, x, y + valneRen.game.CountryPage.listHeight + pad, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.countC);
      MenuGroup.drawMenu("apply", true, true);
      // Centres the font vertically inside an input icon's height.
      int textOffset = (TipPanel.iconHeight(11) - Graphics.getFontHeight()) / 2;
      byte selected = MenuGroup.getSelectedIndex("apply");
      int inputX = MenuGroup.getItemX("apply", "input1");
      int inputY = MenuGroup.getItemY("apply", "input1");
      boolean editing = AppState.getMode() == 3;
      String value = valneRen.game.CountryPage.applyCoinText;
      // The blinking cursor is added only to the field being edited in mode 3.
      if(editing && selected == 0) {
         value = value + TextUtil.blinkCursor();
      }

      TipPanel.drawText(TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":", x + pad, inputY + textOffset, 0, 13421772);
      TipPanel.drawText("" + value, inputX + pad, inputY + textOffset, 0, 15204202);
      inputY = MenuGroup.getItemY("apply", "input2");
      value = valneRen.game.CountryPage.applyFoodText;
      if(editing && selected == 1) {
         value = value + TextUtil.blinkCursor();
      }

      TipPanel.drawText(TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":", x + pad, inputY + textOffset, 0, 13421772);
      TipPanel.drawText("" + value, inputX + pad, inputY + textOffset, 0, 15204202);
      inputY = MenuGroup.getItemY("apply", "input3");
      value = valneRen.game.CountryPage.applyReason;
      if(editing && selected == 2) {
         value = value + TextUtil.blinkCursor();
      }

      TipPanel.drawText(TextTable.getText(371, "di_\u7406\u7531", (String[][])null), x + pad, inputY + textOffset, 0, 13421772);
      // An empty reason draws nothing. A long reason is trimmed to half the panel width minus 10.
      if(!value.equals("")) {
         TipPanel.drawTrimmedText(value, inputX + pad, inputY + textOffset, valneRen.game.CountryPage.panelWidth / 2 - 10, 15204202);
      }

   }

   public static void showApplyMessage(String data) {
      parseReqCity(0, data);
   }

   public static void initTakeAddPanel() {
      String[] ids = new String[]{"takeadd", "takeadd_return"};
      valneRen.game.CountryPage.panelWidth = GameDialogs.panelRect[2] - 10;
      // Here countC and listHeight swap roles compared with the apply panel. countC is the
      // three-line aid summary at the bottom, and listHeight is the scrolling description above
      // it.
      valneRen.game.CountryPage.countC = valneRen.game.CountryPage.lineHeight * 3 + 6;
      valneRen.game.CountryPage.listHeight = GameDialogs.panelRect[5] - valneRen.game.CountryPage.countC - 15;
      MenuGroup.removeGroup("takeadd", true);
      CommandBuffer.addCommandEx(ids[0], 41, 2698, 2698, "", TipPanel.iconWidth(41));
      CommandBuffer.addCommandEx(ids[1], 40, 2547, 2547, "", TipPanel.iconWidth(40));
      if(MenuGroup.addGroup("takeadd") == 0) {
         MenuGroup.addRollItem("takeadd", ids[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
         MenuGroup.addRollItem("takeadd", ids[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.bottomY);
      }

      InfoPanelCache.removePanel("takeadd");
      // The scroll viewport is inset 5px horizontally and 10px from the top, and is 10px shorter
      // than the framed list.
      short[] rect = new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 10), (short)(GameDialogs.panelRect[2] - 10), (short)(valneRen.game.CountryPage.listHeight - 10)};
      InfoPanelCache.addPanelData("takeadd", rect);
      TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      InfoPanelCache.setRange("takeadd", GameDialogs.panelRect[2] - 10, valneRen.game.CountryPage.listHeight - 10);
      // Starts with focus on the buttons (1) rather than the scroll text (0).
      valneRen.game.CountryPage.pointSelectState = 1;
   }

   /**
    * The code byte is read before parseReqCity consumes the rest of the data.
    */
   public static void handleTakeAddResponse(String data) {
      byte code = DataReader.readByte(data);
      parseReqCity(1, data);
      TipPanel.setOpen(false);
      if(allyViewMode == 0) {
         openAddAllyPanel();
         valneRen.game.CountryPage.state = 5;
         valneRen.game.CountryPage.button2 = 0;
         GameDialogs.needsRedraw = true;
      } else if(allyViewMode == 1) {
         // The view switches to slot 1 of the parsed ally tables only when the code matches the
         // current indexProcess: 0 pairs with code 0, 1 pairs with code 2.
         if(valneRen.game.CountryPage.indexProcess == 0 && code == 0 || valneRen.game.CountryPage.indexProcess == 1 && code == 2) {
            // In slot 1, allyIds[1][1] holds the current country id and allyIds[1][0] the count.
            valneRen.game.CountryPage.curCountryId = valneRen.game.CountryPage.allyIds[1][1];
            valneRen.game.CountryPage.countryCount = valneRen.game.CountryPage.allyIds[1][0];
            valneRen.game.CountryPage.allianceCosts = valneRen.game.CountryPage.allyIds2[1];
            valneRen.game.CountryPage.countryNames = valneRen.game.CountryPage.allyNames[1];
            valneRen.game.CountryPage.allianceReasons = valneRen.game.CountryPage.allyTags[1];
            valneRen.game.CountryPage.allianceRects = valneRen.game.CountryPage.allyLevels[1];
            valneRen.game.CountryPage.allianceTips = valneRen.game.CountryPage.allyKingNames[1];
            updateCountryList();
         }

         // Code 0 clears flagV and code 2 clears changeActive, whether or not the lists above were
         // switched.
         if(code == 0) {
            valneRen.game.CountryPage.flagV = false;
         } else if(code == 2) {
            valneRen.game.CountryPage.changeActive = false;
         }
      }

   }

   public static int updateTakeAddPanel() {
      if(GameDialogs.handleNav() == 0) {
         MenuGroup.removeGroup("takeadd", true);
         valneRen.game.CountryPage.state2 = 0;
         buildStoreInfo();
      } else {
         // Focus goes back to the buttons when the scroll panel reports 2, or when its content
         // (index 7) is shorter than the viewport (index 3), since there is then nothing to
         // scroll.
         if(InfoPanelCache.handleInput("takeadd", valneRen.game.CountryPage.pointSelectState == 0?3:2) == 2 || InfoPanelCache.getPanel("takeadd")[7] < InfoPanelCache.getPanel("takeadd")[3]) {
            valneRen.game.CountryPage.pointSelectState = 1;
         }

         // Key 1 moves focus into the text only when the content is taller than the viewport.
         if(valneRen.game.CountryPage.pointSelectState == 1 && InputState.isKeyPressed(1) && InfoPanelCache.getPanel("takeadd")[7] > InfoPanelCache.getPanel("takeadd")[3]) {
            valneRen.game.CountryPage.pointSelectState = 0;
            InputState.clearKeys();
         }

         // Either jump key also pulls focus back to the buttons before selecting.
         if(InputState.isKeyPressed(131072)) {
            valneRen.game.CountryPage.pointSelectState = 1;
            TipPanel.markTime();
            MenuGroup.setSelection("takeadd", 0);
            InputState.clearKeys();
         } else if(InputState.isKeyPressed(262144)) {
            valneRen.game.CountryPage.pointSelectState = 1;
            TipPanel.markTime();
            MenuGroup.setSelection("takeadd", MenuGroup.getFreeSlot("takeadd") - 1);
            InputState.clearKeys();
         }

         // Buttons take input mode 3 only while they hold focus. Otherwise they get the passive
         // mode 2.
         if(MenuGroup.handleInput("takeadd", valneRen.game.CountryPage.pointSelectState == 1?3:2).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("takeadd");
            if(selected == 0) {
               // Claiming is refused when neither aid coin nor aid food is positive.
               if(GameData.getAidCoin() <= 0L && GameData.getAidFood() <= 0L) {
                  TipPanel.showMessage(TextTable.getText(374, "di_\u63d0\u793a\u6ca1\u6709\u63f4\u52a9", (String[][])null));
               } else {
                  MenuGroup.removeGroup("takeadd", true);
                  requestSubsidy(0);
                  TipPanel.showNotice(TextTable.getText(373, "di_\u8054\u7f51\u9886\u53d6\u63f4\u52a9", (String[][])null));
                  valneRen.game.CountryPage.state2 = 0;
                  buildStoreInfo();
               }
            } else if(selected == 1) {
               MenuGroup.removeGroup("takeadd", true);
               valneRen.game.CountryPage.state2 = 0;
               buildStoreInfo();
            }
         }
      }

      // Always -1. The panel closes through state2 and buildStoreInfo, not through this return
      // value.
      return -1;
   }

   public static void showTakeAddResult(String data) {
      byte code = DataReader.readByte(data);
      loadAllyApply(code, data);
      TipPanel.setOpen(false);
   }

   public static void drawTakeAddPanel() {
      GameDialogs.showMessageShort((short)8306);
      byte pad = 5;
      int x = GameDialogs.panelRect[0] + pad;
      int y = GameDialogs.panelRect[4] + pad;
      short scrollY = InfoPanelCache.getPanel("takeadd")[5];
      TipPanel.drawFramed(5, x, y, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.listHeight);
      InfoPanelCache.drawPanel("takeadd", valneRen.game.CountryPage.panelWidth + x - 5, y + 3, valneRen.game.CountryPage.listHeight - 6);
      String text = TextTable.getText(372, "di_\u8bf4\u660e\u56fd\u5bb6\u63f4\u52a9", (String[][])null);
      Graphics.setColor(GameDialogs.colors[2]);
      // The description scrolls by shifting its draw y up by scrollY and clipping it to the inner
      // frame.
      Graphics.drawClippedText(text, x + pad, y - scrollY + pad, x + pad, y + pad, valneRen.game.CountryPage.panelWidth - pad * 3, valneRen.game.CountryPage.listHeight - pad * 2);
      y += pad + valneRen.game.CountryPage.listHeight;
      TipPanel.drawFramed(5, x, y, valneRen.game.CountryPage.panelWidth, valneRen.game.CountryPage.countC);
      text = TextTable.getText(375, "di_\u8fd8\u53ef\u63f4\u52a9", (String[][])null);
      TipPanel.drawText(text, x + pad, y, 0, 13421772);
      text = TextTable.getText(1919, "di_\u6807\u9898\u94dc\u94b1", (String[][])null) + ":" + GameData.getAidCoin();
      TipPanel.drawText(text, x + pad, valneRen.game.CountryPage.lineHeight + y, 0, 13421772);
      text = TextTable.getText(1918, "di_\u6807\u9898\u7cae\u98df", (String[][])null) + ":" + GameData.getAidFood();
      TipPanel.drawText(text, x + pad, y + valneRen.game.CountryPage.lineHeight * 2, 0, 13421772);
      // Button highlight follows focus, so it shows only when pointSelectState is 1.
      MenuGroup.drawMenu("takeadd", valneRen.game.CountryPage.pointSelectState == 1, false);
   }

   public static void showDiplomacyResult(String data) {
      // Two bytes come first, a result code and a list type. Then the list type picks which parser
      // consumes the body.
      byte code = DataReader.readByte(data);
      byte listType = DataReader.readByte(data);
      if(listType == 0) {
         parseAllyList(0, data);
      } else if(listType == 1) {
         parseAllyList(1, data);
      } else if(listType == 2) {
         // List type 2 carries request-city data rather than an ally list. Any other type parses
         // no body.
         parseReqCity(0, data);
      }

      // The cooldown long always follows the body. It is read even when the code is 0, to stay in
      // step with the data.
      valneRen.game.CountryPage.allianceCooldown = DataReader.readLong(data);
      if(code == 0) {
         TipPanel.showMessage(TextTable.getText(574, "di_\u63d0\u793a\u64cd\u4f5c\u6210\u529f", (String[][])null));
      } else {
         String message;
         if(code == -1) {
            message = TextTable.getText(543, "di_\u63d0\u793a\u56fd\u5bb6\u4e0d\u5728", (String[][])null);
         } else if(code == -2) {
            message = TextTable.getText(307, "di_\u63d0\u793a\u6ca1\u6709\u6743\u9650", (String[][])null);
         } else if(code == -3) {
            message = TextTable.getText(575, "di_\u63d0\u793aID\u65e0\u6548", (String[][])null);
         } else if(code == -4) {
            message = TextTable.getText(576, "di_\u63d0\u793a\u76ee\u6807\u4e0d\u5728", (String[][])null);
         } else if(code == -6) {
            message = TextTable.getText(577, "di_\u63d0\u793a\u76ee\u6807\u56fd\u5bb6", (String[][])null);
         } else if(code == -7) {
            message = TextTable.getText(578, "di_\u63d0\u793a\u8054\u76df\u5173\u7cfb", (String[][])null);
         } else if(code == -8) {
            message = TextTable.getText(579, "di_\u63d0\u793a\u4e0d\u540c\u8054\u76df", (String[][])null);
         } else if(code == -9) {
            message = TextTable.getText(580, "di_\u63d0\u793a\u4e0d\u662f\u8054\u76df", (String[][])null);
         } else if(code == -10) {
            // For -10 the cooldown is in milliseconds and shown as seconds, for example 90000
            // becomes 90. Without a positive cooldown the message is empty.
            if(valneRen.game.CountryPage.allianceCooldown > 0L) {
               long seconds = valneRen.game.CountryPage.allianceCooldown / 1000L;
               message = "\u5f53\u524d\u65e0\u6cd5\u7ed3\u76df\uff0c\u7ed3\u76df\u51b7\u5374\u65f6\u95f4\n" + TextUtil.formatDuration(seconds);
            } else {
               message = "";
            }
         } else if(code == -11) {
            message = TextTable.getText(2452, "di_\u4e0d\u80fd\u7533\u8bf7\u7ed3\u76df", (String[][])null);
         } else if(code == -12) {
            message = TextTable.getText(2453, "di_\u4e0d\u80fd\u64cd\u4f5c\u7ed3\u76df", (String[][])null);
         } else if(code == -5) {
            message = TextTable.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", (String[][])null);
         } else {
            message = "";
         }

         TipPanel.showMessage(message);
      }

   }
}

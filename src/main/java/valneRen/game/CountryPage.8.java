package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Painter;
import scriptAPI.core.Utils;
import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextRes;
import valneRen.game.channel.ShareDialog;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class CountryPage {
   static short[] armyData;
   static int state;
   static int rowOffset;
   static byte applyKind;
   static String applyRoleName;
   static byte donateMode;
   static byte allyMode;
   static final byte STATE_ALT_ZERO = 0;
   static final byte MODE_DETAIL = 2;
   static final byte STATE_FOUR = 4;
   static final byte STATE_SIX = 6;
   static final byte STATE_TWELVE = 12;
   static final byte STATE_FOURTEEN = 14;
   public static byte menuFocus;
   public static short[] cachedRect;
   public static byte currentTab;
   static final byte MODE_NONE = 0;
   static short[] allyIconIds;
   static byte armyLoadState;
   static short[] battleButtonRect;
   static short[] armyIconIds;
   static short[] cityIconIds;
   static int[] cancelRect;
   static int cancelState;
   static int memberCursor;
   static String headerTextA;
   public static byte flagA2;
   public static byte dialogState;
   static byte selectedMember;
   static final String allianceTag = "ally";
   public static byte callbackMode;
   public static boolean flagAb;
   static short[][] cityNameGrid;
   static String[][] cityTextGrid;
   static byte[][] cityByteGridA;
   static byte[][] cityByteGridB;
   static short[] cityShortA;
   static byte dataKind;
   static long targetId;
   static String recordTitle;
   static String recordSubtitle;
   static long candidateId;
   static String locationName;
   static short posX;
   static short posY;
   static long deadlineTime;
   static String ownerName;
   static int countH;
   static int countI;
   static String extraText;
   static short[][] recordSlots;
   static int actionActive;
   static final int LAYOUT_PAD = 4;
   static short[] panelBounds;
   static int rowHeight4 = CountryPage.marginX * 2 + 40;
   static int lineHeight = Painter.fontHeight();
   static boolean dirty = false;
   public static String battleEffectText = TextRes.get(448, "di_\u8bf4\u660e\u6218\u529f\u4f5c\u7528", (String[][])null);
   public static String battleGainText = TextRes.get(450, "di_\u8bf4\u660e\u6218\u529f\u83b7\u53d6", (String[][])null);
   public static String battleLossText = TextRes.get(449, "di_\u8bf4\u660e\u6218\u529f\u8870\u51cf", (String[][])null);
   static String labelOk = TextRes.get(451, "di_\u8bf4\u660e\u8d21\u732e\u4f5c\u7528", (String[][])null);
   static String labelCancel = TextRes.get(452, "di_\u8bf4\u660e\u8d21\u732e\u83b7\u53d6", (String[][])null);
   static String labelClose = TextRes.get(453, "di_\u8bf4\u660e\u8d21\u732e\u8870\u51cf", (String[][])null);
   static String commonPanelId = "Infopanel_Common ";
   static String separator = " ";

   public static void runTabAction() {
      // armyLoadState selects which row's button was activated. The same values drive the button
      // highlights in drawTabs.
      if (armyLoadState == 0) {
         actionActive = 2;
         flagA2 = 0;
         resetPanel();
         setMemberRank(0);
      } else if (armyLoadState == 1) {
         String dutyName = GameData.getDutyName(Role.getCountryDuty());
         // These two duty names cannot claim, so a message is shown and no request is sent.
         if (dutyName.equals(TextRes.get(434, "di_\u6e38\u6c11", (String[][])null)) || dutyName.equals(TextRes.get(435, "di_\u56fd\u6c11", (String[][])null))) {
            TipPanel.showMessage(TextRes.get(436, "di_\u63d0\u793a\u5b98\u5458\u9886\u53d6", (String[][])null));
            return;
         }

         // For this duty the button opens the dialog flow, and abdication time still remaining
         // picks mode 1.
         if (dutyName.equals(TextRes.get(330, "di_\u56fd\u738b", (String[][])null))) {
            GameDialogs.needsRedraw = true;
            actionActive = 2;
            flagA2 = 13;
            if (GameData.getAbdicateRemain() > 0L) {
               handleRankResult(1);
            } else {
               handleRankResult(0);
            }
            return;
         }

         requestSubsidy(1);
         TipPanel.showWaiting(TextRes.get(437, "di_\u9886\u53d6\u4ff8\u7984", (String[][])null));
      } else if (armyLoadState == 2) {
         actionActive = 2;
         flagA2 = 3;
         setSelectedIdx(1);
         setInfoText(TextRes.get(438, "di_\u6218\u529f\u4f5c\u7528", (String[][])null) + "\n" + battleEffectText + TextRes.get(439, "di_\u6218\u529f\u83b7\u53d6", (String[][])null) + battleGainText + TextRes.get(440, "di_\u6218\u529f\u8870\u51cf", (String[][])null) + battleLossText);
      } else if (armyLoadState == 3) {
         actionActive = 2;
         flagA2 = 5;
         setSelectedIdx(2);
         setInfoText(TextRes.get(441, "di_\u8d21\u732e\u4f5c\u7528", (String[][])null) + "\n" + labelOk + TextRes.get(442, "di_\u8d21\u732e\u83b7\u53d6", (String[][])null) + labelCancel + TextRes.get(443, "di_\u8d21\u732e\u8870\u51cf", (String[][])null) + labelClose);
      } else if (armyLoadState == 4) {
         GameDialogs.needsRedraw = true;
         // A cached message in slot 5 is shown directly. Otherwise it is requested from the
         // server, and the screen shows a waiting tip.
         if (GameDialogs.pendingMessages != null && GameDialogs.pendingMessages[5] != null) {
            actionActive = 2;
            flagA2 = 19;
            GameDialogs.showDialog(GameDialogs.pendingMessages[5], (short)8299, null, 0);
            return;
         }

         TipPanel.showWaiting(TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null));
         GameDialogs.sendUseItem((byte)5);
         setDutyPage((byte)0);
      }

   }

   public static void drawTabs() {
      int fontHeight = Painter.fontHeight();
      if (GameData.getAbdicateRemain() > 0L) {
         // The extra abdication lines sit below the city row, shifted by rowOffset.
         int textY = cityIconIds[1] + rowOffset + cityIconIds[3];
         int textX = panelBounds[0] + 10;
         TipPanel.drawString(TextRes.get(446, "di_\u56fd\u738b\u8ba9\u4f4d", (String[][])null) + GameData.getAbdicateTarget(), textX, textY, 8321219, 0, 0);
         int remainY = textY + lineHeight;
         // The remaining time is in milliseconds and is formatted in seconds. For example, 90000
         // becomes 90.
         TipPanel.drawString(TextRes.get(447, "di_\u8fd8\u5269\u4f59", (String[][])null) + TipPanel.formatTime(GameData.getAbdicateRemain() / 1000L), textX, remainY, 6280918, 0, 0);
      }

      TipPanel.drawString(TextRes.get(1896, "di_\u6807\u9898\u6218\u529f", (String[][])null) + ":" + Role.getFigCredit(), panelBounds[0] + 10, battleButtonRect[1] + (battleButtonRect[3] - fontHeight) / 2, 8321219, 0, 0);
      // A button is highlighted only when armyLoadState points at its row and state is 1.
      TipPanel.drawButton(battleButtonRect[0], battleButtonRect[1], 8, battleButtonRect[2], 2659, armyLoadState == 2 && state == 1);
      TipPanel.drawString(TextRes.get(444, "di_\u8d21\u732e", (String[][])null) + ":" + Role.getOffer(), panelBounds[0] + 10, armyIconIds[1] + (armyIconIds[3] - fontHeight) / 2, 8321219, 0, 0);
      TipPanel.drawButton(armyIconIds[0], armyIconIds[1], 8, armyIconIds[2], 2659, armyLoadState == 3 && state == 1);
      TipPanel.drawString(TextRes.get(224, "di_\u5b98\u804c", (String[][])null) + GameData.getDutyName(Role.getCountryDuty()), panelBounds[0] + 10, allyIconIds[1] + (allyIconIds[3] - fontHeight) / 2, 8321219, 0, 0);
      TipPanel.drawButton(allyIconIds[0], allyIconIds[1], 8, allyIconIds[2], 2545, armyLoadState == 0 && state == 1);
      String electionLabel = TextRes.get(445, "di_\u8f6e\u9009\u65f6\u95f4", (String[][])null);
      TipPanel.drawString(electionLabel, panelBounds[0] + 10, cityIconIds[1] + (cityIconIds[3] - fontHeight) / 2, 8321219, 0, 0);
      String electionTime = TipPanel.formatTime(GameData.getElectionTime());
      int timeX = panelBounds[0] + 10 + Painter.stringWidth(electionLabel);
      short rowTop = cityIconIds[1];
      TipPanel.drawString(electionTime, timeX, (cityIconIds[3] - fontHeight) / 2 + rowTop, 6280918, 0, 0);
      TipPanel.drawButton(cityIconIds[0], cityIconIds[1], 8, cityIconIds[2], 2659, armyLoadState == 4 && state == 1);
      // The army button image depends on the duty and on whether abdication time remains.
      if (GameData.getDutyName(Role.getCountryDuty()).equals(TextRes.get(330, "di_\u56fd\u738b", (String[][])null))) {
         if (GameData.getAbdicateRemain() > 0L) {
            TipPanel.drawButton(armyData[0], armyData[1], 41, armyData[2], 3268, armyLoadState == 1 && state == 1);
         } else {
            TipPanel.drawButton(armyData[0], armyData[1], 41, armyData[2], 2862, armyLoadState == 1 && state == 1);
         }
      } else {
         TipPanel.drawButton(armyData[0], armyData[1], 41, armyData[2], 2828, armyLoadState == 1 && state == 1);
      }

      ShareDialog.drawAt((Utils.screenWidth() - Images.getWidth(10800, 0)) / 2, armyData[1]);
   }

   static int handleCancelInput() {
      // Stays 1 only when key 65536 is pressed during a still animation. Any other frame clears
      // it, so the panel closes only on that key or when the animation ends.
      int confirmed = 1;
      int result = 0;
      if (GameDialogs.panelOpenState() != 0) {
         int anim = TipPanel.animState();
         if (anim == 0) {
            if (Input.isPointerIn(1, cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3])) {
               cancelState = 0;
               TipPanel.pressEffect(cancelRect[0], cancelRect[1], cancelRect[2], cancelRect[3]);
            } else if (Input.keyPressed(262144)) {
               cancelState = 0;
               TipPanel.pressSoftKey();
            }

            if (Input.keyPressed(65536)) {
               Input.clearKeys();
            } else {
               confirmed = 0;
            }

            InfoPanelCache.handleInput(commonPanelId, 3);
         } else {
            confirmed = 0;
         }

         // stay open while nothing was confirmed and the closing animation has not finished
         if (confirmed == 0 && anim != 2 || cancelState != 0) {
            result = -1;
         }
      }

      return result;
   }

   static void drawInfoPanel() {
      if (memberCursor == 1) {
         GameDialogs.drawTitle((short)8324);
      } else if (memberCursor == 2) {
         GameDialogs.drawTitle((short)8298);
      }

      TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
      short[] bounds = InfoPanelCache.getBounds(commonPanelId);
      short x = bounds[0];
      short y = bounds[1];
      short width = bounds[2];
      short height = bounds[3];
      short scrollY = bounds[5];
      short scrollPad = 20;
      // When the scrollbar is drawn it takes the margin, so the text does not widen by 20 pixels.
      if (InfoPanelCache.drawScrollbar(commonPanelId, x + width, y + 5, height - 10)) {
         scrollPad = 0;
      }

      if (memberCursor == 1) {
         TipPanel.drawScrollText(headerTextA, x, y - scrollY, x, y, width + scrollPad, height, 8321219, 0);
      } else if (memberCursor == 2) {
         TipPanel.drawScrollText(headerTextA, x, y - scrollY, x, y, width + scrollPad, height, 8321219, 0);
      }

      TipPanel.drawButton(cancelRect[0], cancelRect[1], 40, cancelRect[2], 2547, cancelState == 0);
   }

   public static void resetPanel() {
      GameDialogs.needsRedraw = true;
      flagA2 = 0;
      if (flagA2 == 0) {
         openMemberPage();
      }

   }

   public static int updateStep() {
      int result = 0;
      if (flagA2 == 0) {
         int listResult = updateMemberList();
         if (listResult == 0) {
            return result;
         }

         if (listResult == 1) {
            // Selecting the player's own name opens the role screen instead of requesting role
            // info.
            if (Role.getName().equals(cityTextGrid[selectedMember][ItemList.getSelected("memberrank")])) {
               Clock.switchScreen(75);
               valneRen.gameHD.RoleManager.setInitIdx(0);
               valneRen.gameHD.RoleManager.init();
            } else if (selectedMember != 0 || !cityTextGrid[selectedMember][ItemList.getSelected("memberrank")].equals("")) {
               flagA2 = 1;
               ClanCityPage.requestRoleInfo(-1L, cityTextGrid[selectedMember][ItemList.getSelected("memberrank")]);
               ClanCityPage.setViewMode(0);
               TipPanel.showWaiting(TextRes.get(1902, "di_\u63d0\u793a\u67e5\u770b\u541b\u4e3b\u4fe1\u606f", (String[][])null));
            }
         }
      } else if (flagA2 == 1) {
         // A -1 response or a closed view both return to the member list.
         if (ClanCityPage.pollResponse() == -1) {
            ClanCityPage.clearResponse();
            flagA2 = 0;
         } else if (ClanCityPage.updateView() == 0) {
            flagA2 = 0;
         }
      } else if (flagA2 == 3) {
         result = handleCancelInput();
         if (result != 0) {
            return result;
         }

         actionActive = 0;
      } else if (flagA2 == 5) {
         result = handleCancelInput();
         if (result != 0) {
            return result;
         }

         actionActive = 0;
      } else if (flagA2 == 13) {
         if (handleDialogInput() == 0) {
            actionActive = 0;
         }
      } else if (flagA2 == 19) {
         result = GameDialogs.updateIllu();
         if (result != 0) {
            return result;
         }

         actionActive = 0;
      }

      // Reached by every branch that has not finished, so the page keeps running. It returns 0
      // only when the member list itself reports 0.
      return -1;
   }

   public static void runStep() {
      if (flagA2 == 0) {
         drawMemberList();
      } else if (flagA2 == 1) {
         ClanCityPage.drawView();
      } else if (flagA2 == 3) {
         drawInfoPanel();
      } else if (flagA2 == 5) {
         drawInfoPanel();
      } else if (flagA2 == 13) {
         drawDialog();
      } else if (flagA2 == 19) {
         GameDialogs.drawIllu();
      }

   }

   /**
    * Returns 0 when the dialog flow is finished and -1 while it is still running.
    */
   static int handleDialogInput() {
      if (dialogState == 7) {
         int choice = TipPanel.updateConfirm();
         if (choice == 0) {
            GameDialogs.needsRedraw = true;
            actionActive = 2;
            dialogState = 9;
            openMemberPage();
         } else if (choice == 1) {
            return 0;
         }
      } else if (dialogState == 9) {
         int listResult = updateMemberList();
         if (listResult == 0) {
            return 0;
         }

         // An empty name in the selected row cannot become the confirm target.
         if (listResult == 1 && !cityTextGrid[selectedMember][ItemList.getSelected("memberrank")].equals("")) {
            GameDialogs.needsRedraw = true;
            dialogState = 11;
            TipPanel.showConfirm(TextRes.get(456, "re_\u63d0\u793a\u8ba9\u4f4d\u5bf9\u8c61", new String[][]{{"\u541b\u4e3b\u540d", cityTextGrid[selectedMember][ItemList.getSelected("memberrank")]}}), 0);
         }
      } else if (dialogState == 11) {
         int choice = TipPanel.updateConfirm();
         if (choice == 0) {
            // The chosen name is stored in separator and checked again for empty before it is
            // sent.
            separator = cityTextGrid[selectedMember][ItemList.getSelected("memberrank")];
            if (separator.equals("")) {
               TipPanel.showMessage(TextRes.get(2273, "di_\u7985\u8ba9\u5bf9\u8c61\u73a9\u5bb6\u4e0d\u80fd\u4e3a\u7a7a", (String[][])null));
            } else {
               abdicateTo(cityTextGrid[selectedMember][ItemList.getSelected("memberrank")]);
               TipPanel.showWaiting(TextRes.get(458, "di_\u8054\u7f51\u8ba9\u4f4d\u4e2d", (String[][])null));
            }

            return 0;
         }

         if (choice == 1) {
            // Declining the confirm returns to the member list to pick again.
            dialogState = 9;
         }
      } else if (dialogState == 15) {
         int panelResult = RoleManager.runComPanel();
         if (panelResult == 0) {
            return 0;
         }

         if (panelResult == 1) {
            TipPanel.showWaiting(TextRes.get(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d", (String[][])null));
            sendPacket5165();
            return 0;
         }
      } else if (dialogState == 17) {
         int choice = TipPanel.updateConfirm();
         if (choice == 0) {
            TipPanel.showWaiting(TextRes.get(459, "di_\u8054\u7f51\u53d6\u6d88\u4e2d", (String[][])null));
            sendPacket5165();
            return 0;
         }

         if (choice == 1) {
            return 0;
         }
      }

      return -1;
   }

   static void drawDialog() {
      if (dialogState == 7) {
         TipPanel.drawConfirm();
      } else if (dialogState == 9) {
         drawMemberList();
      } else if (dialogState == 11) {
         TipPanel.drawConfirm();
      } else if (dialogState == 15) {
         RoleManager.drawComPanel();
      } else if (dialogState == 17) {
         TipPanel.drawConfirm();
      }

   }

   public static int updateMemberList2() {
      int result = 0;
      // A closed panel resets shared menu state and reports 0.
      if (GameDialogs.panelOpenState() == 0) {
         CommandBuffer.clear();
         MenuGroup.reset();
      } else {
         int anim = TipPanel.animState();
         int confirmed;
         if (anim == 0) {
            int listResult = ItemList.update("member", menuFocus == 0 ? 3 : 2);
            // With an empty list there is nothing to focus, so focus goes straight to the menu.
            if (ItemList.size("member") == 0 && menuFocus == 0) {
               menuFocus = 1;
               confirmed = 0;
            } else if (listResult == ItemList.size("member") && menuFocus == 0) {
               menuFocus = 1;
               Input.clearKeys();
               confirmed = 0;
            } else if (listResult <= -100) {
               menuFocus = 0;
               confirmed = 0;
            } else if (listResult >= 10000) {
               menuFocus = 0;
               confirmed = 1;
            } else {
               confirmed = 0;
            }

            anim = TipPanel.animState();
            if (anim == 0) {
               // On menu entry 0, key 1 moves focus back up into the list.
               if (MenuGroup.getSelected("member") == 0 && (Input.keyPressed(1) || Input.keyReleased(1))) {
                  menuFocus = 0;
                  Input.clearKeys();
               }

               // Soft key 262144 jumps to the last menu entry and confirms through
               // MenuGroup.update below.
               if (Input.keyPressed(262144)) {
                  menuFocus = 1;
                  TipPanel.pressSoftKey();
                  MenuGroup.setSelected("member", MenuGroup.size("member") - 1);
                  Input.clearKeys();
               }

               String menuResult = MenuGroup.update("member", menuFocus == 1 ? 3 : 2);
               if (menuResult.endsWith("2")) {
                  Input.clearKeys();
                  confirmed = 1;
               } else if (menuResult.endsWith("1")) {
                  menuFocus = 1;
               }
            }
         } else {
            confirmed = 0;
         }

         // page number typed into the "compage" input box
         String pageText = Input.getInputText("compage");
         // A new page is requested only for a numeric entry that differs from the current page in
         // cityNameGrid[0][1]. Re-entering the page already shown sends nothing.
         if (!pageText.equals("") && Utils.isNumber(pageText) && cityNameGrid != null && cityNameGrid[0] != null && !pageText.equals("" + (int)cityNameGrid[0][1])) {
            int page = Utils.toInt(pageText);
            // Out-of-range pages are ignored and the text is left in place. With 5 pages, "7" and
            // "0" do nothing, while "3" requests page 3 and clears the box.
            if (page >= 1 && page <= cityNameGrid[0][0]) {
               TipPanel.showWaiting(TextRes.get(386, "di_\u8054\u7f51\u7ffb\u9875\u4e2d", (String[][])null));
               setPageIndex(4, page);
               dataKind = 0;
               Input.clearInputText("compage");
            }
         }

         // menuFocus != 0 is implied by menuFocus == 1. Menu actions run only while the menu row
         // has focus, either on confirm or when the animation reaches state 2.
         if ((anim == 2 || confirmed != 0) && menuFocus != 0 && menuFocus == 1) {
            byte menuIndex = MenuGroup.getSelected("member");
            if (menuIndex == 0) {
               allyMode = 0;
               initManagePanel();
               GameDialogs.needsRedraw = true;
            } else if (menuIndex == 1) {
               // The previous page is requested only when the current page is above 1. On page 1
               // this entry does nothing.
               if (cityNameGrid[0][1] > 1) {
                  TipPanel.showWaiting(TextRes.get(413, "di_\u8054\u7f51\u4e0a\u4e00\u9875", (String[][])null));
                  setPageIndex(4, cityNameGrid[0][1] - 1);
                  dataKind = 0;
               }
            } else if (menuIndex == 2) {
               Input.openTextInput("compage", TextRes.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][])null), "" + (int)cityNameGrid[0][1], 0, 1, 5, 1, false);
            } else if (menuIndex == 3) {
               // The next page is requested only while the current page is below the page count.
               if (cityNameGrid[0][1] < cityNameGrid[0][0]) {
                  TipPanel.showWaiting(TextRes.get(410, "di_\u8054\u7f51\u4e0b\u4e00\u9875", (String[][])null));
                  setPageIndex(4, cityNameGrid[0][1] + 1);
                  dataKind = 0;
               }
            } else if (menuIndex == 4) {
               // Closing clears the command buffer and menu state and returns 0. Every other path
               // returns -1 to keep the page running.
               CommandBuffer.clear();
               MenuGroup.reset();
               return result;
            }
         }

         result = -1;
      }

      return result;
   }

   public static void loadRecord(String pageName) {
      targetId = DataReader.readLong(pageName);
      // A negative id means no record follows. All fields keep their previous values and nothing
      // more is read.
      if (targetId >= 0L) {
         recordTitle = DataReader.readString(pageName);
         recordSubtitle = DataReader.readString(pageName);
         candidateId = DataReader.readLong(pageName);
         locationName = DataReader.readString(pageName);
         posX = DataReader.readShort(pageName);
         posY = DataReader.readShort(pageName);
         // The stream carries the remaining time, which is stored as an absolute deadline. For
         // example, now 1000 plus 500 remaining gives 1500.
         deadlineTime = Clock.now() + DataReader.readLong(pageName);
         ownerName = DataReader.readString(pageName);
         countH = DataReader.readInt(pageName);
         countI = DataReader.readShort(pageName);
         // The fields must be read in exactly this order because the reader is sequential. The
         // four slots hold two shorts each, eight values in all.
         recordSlots = new short[4][];
         for (int slot = 0; slot < recordSlots.length; slot++) {
            recordSlots[slot] = new short[]{DataReader.readShort(pageName), DataReader.readShort(pageName)};
         }
         extraText = DataReader.readString(pageName);
      }
   }

   public static void drawMemberList2() {
      TipPanel.drawBox(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
      TipPanel.drawButton(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8291, false);
      GameDialogs.setContentArea(GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], GameDialogs.panelRect[5] - TipPanel.buttonHeight(40) - 10);
      GameDialogs.drawPanelBack();
      short page = 0;
      short pageCount = 0;
      if (cityNameGrid != null) {
         CommandBuffer.put("page", "");
         page = cityNameGrid[0][1];
         pageCount = cityNameGrid[0][0];
      }

      MenuGroup.draw("member", menuFocus == 1, false);
      GameDialogs.drawPageInfo(MenuGroup.getX("member", "page") + GameDialogs.pageInfoWidth() / 2, MenuGroup.getY("member", "page"), page, pageCount);
      if (ItemList.size("member") <= 0) {
         TipPanel.drawBox(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - 5 - TipPanel.buttonHeight(40));
         // While dirty is set, an empty list shows the request text rather than the empty-list
         // text.
         TipPanel.drawString(dirty ? TextRes.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][])null) : TextRes.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][])null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 8321219, 0, 0);
      } else {
         short[] bounds = ItemList.getBounds("member");
         short x = bounds[0];
         short y = bounds[1];
         short width = bounds[2];
         short height = bounds[3];
         // The list gains 20 pixels of width when no scrollbar is drawn.
         int clipWidth = width + (ItemList.drawScrollbar("member", x + width, y + 5, height - 10) ? 0 : 20);
         // Each row takes an equal share of the content height minus a 3-pixel gap. For example,
         // 300 over 5 rows gives 57.
         int rowHeight = bounds[5] / ItemList.size("member") - 3;
         short scrollY = bounds[4];
         // The caller's clip is saved here and restored after the rows so later drawing is not cut
         // to the list area.
         int[] oldClip = Painter.getClip();
         Painter.setClip(x, y, clipWidth, height);
         for (int row = 0; row < ItemList.size("member"); row++) {
            int rowY = ItemList.itemY("member", row);
            // Rows that lie fully above or below the scrolled viewport are skipped.
            if (rowY + rowHeight - scrollY > 0 && rowY - scrollY <= height) {
               int focused = ItemList.getSelected("member") == row && menuFocus == 0 ? 1 : 0;
               TipPanel.drawBox(5, x, y + rowY - scrollY, clipWidth, rowHeight);
               // A byte of 0 selects the first label. Any other value selects the second.
               String gender = cityByteGridA[0][row] == 0 ? TextRes.get(222, "di_\u5973", (String[][])null) : TextRes.get(221, "di_\u7537", (String[][])null);
               TipPanel.drawText(GameData.getDutyName((int)cityShortA[row]), x + 5, y + 3 + rowY - scrollY, 0, 6280918);
               // An empty name shows the placeholder text instead of the name, gender and level.
               TipPanel.drawText(cityTextGrid[0][row].equals("") ? TextRes.get(2043, "di_\u6807\u9898\u65e0", (String[][])null) : " " + cityTextGrid[0][row] + "(" + gender + " " + TextRes.get(32, "res_\u5c06\u9886\u7b49\u7ea7", new String[][]{{"\u7b49\u7ea7", "" + (int)cityByteGridB[0][row]}}) + ")", x + 5 + Painter.stringWidth(GameData.getDutyName((int)cityShortA[row])), y + 3 + rowY - scrollY, 0, 8321219);
               if (focused != 0) {
                  TipPanel.drawBox(3, x - 3, rowY + y - 3 - scrollY, clipWidth + 6, rowHeight + 6);
               }
            }
         }

         Painter.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
      }

   }

   public static void refreshRecord(String pageName) {
      // Any status byte other than 1 shows the error. The dirty flag is cleared either way.
      if (DataReader.readByte(pageName) != 1) {
         showResultError(pageName);
      }

      dirty = false;
      // The prepare step is shown only when callbackMode is 0.
      if (callbackMode == 0) {
         showPrepare(0);
      }

   }
}

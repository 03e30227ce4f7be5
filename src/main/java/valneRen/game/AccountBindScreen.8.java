package valneRen.game;

import scriptAPI.Renderer.AppState;
import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.net.PacketBuffer;
import valneRen.net.RequestQueue;

public class AccountBindScreen {
   static final int BANNER_IMAGE_ID = 1622;
   public static int menuCursor;
   public static int menuOffset;
   static final short PAGE_HEIGHT_SHORT = (short)1745;
   static final short PAGE_WIDTH_SHORT = (short)1760;
   static final short PAGE_TOP_SHORT = (short)1687;
   static final short PAGE_LEFT_SHORT = (short)1692;
   public static int state;
   static int pageStart;
   static int pageSelection;
   static int pageItemCount;
   static int detailSelection;
   static final short HEADER_IMAGE_ID = (short)1627;
   static final int PAGE_FIRST = 0;
   public static byte treatyStep;
   public static String[] bindOptions;
   public static String account;
   public static String bufferText;
   public static final byte TYPE_NORMAL = 0;
   public static final byte TYPE_ALT = 1;
   static byte resultCode;
   static int activitySelection;
   static boolean activityDirty;
   static String accountName2;
   static String challengeText;
   static int[] cardIds;
   // 0 while the server list has focus, 1 while the bottom menu has it
   static int cardCount;
   static int cardIndex;
   public static short[] dialogRect;
   public static short[][] inputButtonRects;
   public static byte focusIndex;
   public static String activationCode;
   static String[][] entryNames;
   static String[][] entryTips;
   static String[][] accountNames;
   static String[][] entryDescs;
   static byte[][] entryFlags;
   static int[][] entryLevels;
   static String[][] entryTypes;
   static byte[][] entryStates;
   static String[][] entryGroups;
   static String[][][] entryPaths;
   static int[][] entryOrders;
   static String[] areaNames;
   public static byte nextState;
   public static String[] areaList;
   public static String[] areaUrls;
   public static int pageCount;
   public static int currentPage;
   public static final int BUTTON_GAP = 54;
   static boolean loadDone;
   static int fontHeight2;
   static int baseOffset;
   static int buttonHeight;
   public static String userName;
   public static String accountName;
   static String areaKey;
   static boolean hintOn;
   public static byte RESULT_CHANGED_HOLDER;
   static String listKey;
   static String[] emptyStrings;
   static boolean agreedTerms;
   static final String downloadTitleText;
   static final String labelRegister;
   public static byte RESULT_OK2;
   public static byte RESULT_FAIL;
   public static byte RESULT_RETRY2;
   public static byte RESULT_ERROR;
   static String defaultServerName;
   public static byte ACTIVATION_TYPE;
   public static String lastActivity;
   public static byte BIND_TYPE;
   static int[] cacheSlots;
   static int pendingAction;
   public static int currentServer;
   static byte errorTimeout;

   /**
    * Runs one frame of the challenge-server dialog. Returns 1 when the menu entry at index 0 was
    * active before this frame's input, 0 for index 1, and -1 to stay open. A list pick only opens
    * a confirmation tip and also returns -1.
    */
   public static int checkChallengeState() {
      int leftPanelW = 0;
      int buttonH = TipPanel.checkState();
      // The menu index is captured before any input below can move it, so the return value
      // reflects what the player had selected when confirming.
      byte oldIndex = MenuGroup.getSelectedIndex("ChallengeOneCom");
      int flag;
      // A zero from the tip panel means no tip is blocking input. Any other value skips all list
      // and menu handling for this frame.
      if (buttonH == 0) {
         // This key only hands focus back to the list when the first menu entry is highlighted. It
         // does nothing from the other menu entries.
         if (cardCount == 1 && MenuGroup.getSelectedIndex("ChallengeOneCom") == 0 && InputState.isKeyPressed(1)) {
            cardCount = 0;
            InputState.clear();
         }

         // This key jumps to the last used menu slot without changing which area has focus.
         if (InputState.isKeyPressed(262144)) {
            MenuGroup.setSelection("ChallengeOneCom", MenuGroup.getFreeSlot("ChallengeOneCom") - 1);
            TipPanel.markTime();
            InputState.clear();
         }

         if (InputState.isKeyPressed(131072)) {
            MenuGroup.setSelection("ChallengeOneCom", 0);
            cardCount = 1;
            TipPanel.markTime();
            InputState.clear();
         }

         // The second argument depends on which area has focus, so the menu handles keys
         // differently when it is not the active area.
         String menuResult = MenuGroup.handleInput("ChallengeOneCom", cardCount == 1 ? 3 : 2);
         // The menu result is matched by its trailing digit. "2" means confirm, and "1" moves
         // focus to the menu and ends the frame early.
         if (menuResult.endsWith("2")) {
            InputState.clear();
            flag = 1;
         } else {
            if (menuResult.endsWith("1")) {
               cardCount = 1;
               return -1;
            }
            flag = 0;
         }

         // With an empty list, focus is forced onto the menu so the player is never stuck on a
         // list with nothing to pick.
         if (ItemList.getItemCount("ChallengeOneCom") <= 0 && cardCount == 0) {
            cardCount = 1;
         } else {
            int listResult = ItemList.handleInput("ChallengeOneCom", cardCount == 0 ? 3 : 2);
            // A result equal to the item count means the cursor moved past the last row, which
            // hands focus to the menu.
            if (listResult == ItemList.getItemCount("ChallengeOneCom") && cardCount == 0) {
               cardCount = 1;
               InputState.clear();
            } else if (listResult <= -100) {
               cardCount = 0;
            } else if (listResult >= 10000) {
               cardCount = 0;
               flag = 1;
            }
         }
      } else {
         flag = 0;
      }

      // A tip-panel result of 2 confirms just like a menu or list confirm.
      if (buttonH == 2 || flag != 0) {
         if (cardCount == 0) {
            int selected = ItemList.getSelectedIndex("ChallengeOneCom");
            // cardIds maps the visible row to the column of the per-area tables. Index 2 selects
            // the challenge set in entryTips and accountNames.
            accountName2 = entryTips[2][cardIds[selected]];
            String[][] serverArgs = new String[][]{{"\u670d\u52a1\u5668\u540d", accountNames[2][cardIds[selected]]}};
            String titleText = TextTable.get(1726, "re_\u63d0\u793a\u786e\u5b9a\u8f6c\u5165\u65b0\u670d", serverArgs);
            TipPanel.showType(titleText, 0);
            // This arms errorTimeout for the confirmation tip that was just shown.
            errorTimeout = 3;
            return -1;
         }
         if (cardCount == 1) {
            if (oldIndex == 1) {
               return leftPanelW;
            }
            if (oldIndex == 0) {
               return 1;
            }
         }
      }
      return -1;
   }

   public static void drawChallenge() {
      GameDialogs.drawTitle((short) 3542);
      MenuGroup.drawMenu("ChallengeOneCom", cardCount == 1, false);
      short left = ItemList.getListMetrics("ChallengeOneCom")[0];
      short top = ItemList.getListMetrics("ChallengeOneCom")[1];
      short width = ItemList.getListMetrics("ChallengeOneCom")[2];
      short height = ItemList.getListMetrics("ChallengeOneCom")[3];
      TipPanel.drawFramed(5, left, TipPanel.listY + 5, TipPanel.dialogWidth - 10, cardIndex);
      TipPanel.drawTextWithShadow(challengeText, left + 5, TipPanel.listY + 10, left + 5, TipPanel.listY + 5, TipPanel.dialogWidth - 10, cardIndex, 8321219, 0);
      int imageHeight = ImageDrawer.getImageHeight(3538, 0);
      int textBottom = TipPanel.listY + 5 + cardIndex;
      // centre the image between the description text and the list
      ImageDrawer.drawImage(3538, left, (top - textBottom - imageHeight) / 2 + textBottom, 0);
      if (ItemList.getItemCount("ChallengeOneCom") <= 0) {
         TipPanel.drawFramed(5, left, top, width, height);
         TipPanel.drawOutlinedText(TextTable.get(1443, "di_\u65e0\u6311\u6218\u670d", (String[][]) null), left + 5, top + 10, 8321219, 0, 0);
      } else {
         ItemList.drawList("ChallengeOneCom", left + width, top, height);
         // Row height is the list's total content height shared evenly among the rows, less a
         // 3-pixel gap. For example, 300 / 5 - 3 = 57.
         int rowHeight = ItemList.getListMetrics("ChallengeOneCom")[5] / ItemList.getItemCount("ChallengeOneCom") - 3;
         short scrollOffset = ItemList.getListMetrics("ChallengeOneCom")[4];
         int[] savedClip = Graphics.getClip();
         Graphics.setClip(left, top - 3, width, height);

         for (int index = 0; index < ItemList.getItemCount("ChallengeOneCom"); ++index) {
            int rowOffset = ItemList.getItemOffset("ChallengeOneCom", index);
            // Only rows that overlap the clipped viewport are drawn. Rows fully above or below it
            // are skipped.
            if (rowOffset + rowHeight - scrollOffset > 0 && rowOffset - scrollOffset <= height) {
               boolean selected = false;
               if (ItemList.getSelectedIndex("ChallengeOneCom") == index && cardCount == 0) {
                  selected = true;
               }

               TipPanel.drawFramed(5, left, top + rowOffset - scrollOffset, width, rowHeight);
               int rowTop = top + rowOffset - scrollOffset;
               // The text clip top is clamped to the list top, so a partly scrolled-off row never
               // draws above the list.
               if (rowTop < top) {
                  rowTop = top;
               }

               // Visible height is cut at the list bottom. With top 100, height 200, rowTop 280
               // and rowHeight 57, it becomes 300 - 280 = 20.
               int visibleHeight = rowTop + rowHeight > top + height ? top + height - rowTop : rowHeight;
               TipPanel.drawTextWithShadow("" + accountNames[2][cardIds[index]], left + 5 + 5, top + rowOffset - scrollOffset + (rowHeight - fontHeight2) / 2, left + 5 + 5, rowTop, width, visibleHeight, 8321219, 0);
               if (selected) {
                  TipPanel.drawFramed(3, left - 2, top + rowOffset - 3 - scrollOffset, width + 4, rowHeight + 6);
               }
            }
         }

         // The clip saved before the loop is restored so drawing after the list is not clipped to
         // it.
         Graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
         int labelWidth = ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 20;
         TipPanel.drawLabelSlot(left, TipPanel.dialogY + TipPanel.dialogHeight - buttonHeight - buttonHeight / 2, 10, labelWidth, "", false);
      }

   }

   /**
    * Builds the activation-code dialog geometry. Call this before updateActivation or
    * drawActivation, which index dialogRect and inputButtonRects directly.
    */
   public static void initActivationLayout() {
      dialogRect = new short[4];
      dialogRect[2] = 220;
      // The dialog is 220 wide and centred horizontally. On a 320-wide screen, x = (320 - 220) / 2
      // = 50.
      dialogRect[0] = (short) ((ScreenInfo.getWidth() - dialogRect[2]) / 2);
      int textHeight = TipPanel.getTextHeight(TextTable.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), dialogRect[2]);
      // Height is the title and button icon heights, plus the prompt text, plus 30 for the input
      // field and 20 for spacing.
      dialogRect[3] = (short) (TipPanel.iconHeight(9) + TipPanel.iconHeight(8) + textHeight + 30 + 20);
      dialogRect[1] = (short) ((ScreenInfo.getHeight() - dialogRect[3]) / 2);
      // [0] input field, [1] confirm button, [2] cancel button
      inputButtonRects = new short[3][];
      inputButtonRects[1] = new short[]{(short) (dialogRect[0] + 5), (short) (dialogRect[1] + dialogRect[3] - GameDialogs.buttonHeight - 2), (short) GameDialogs.buttonWidth, (short) GameDialogs.buttonHeight};
      inputButtonRects[2] = new short[]{(short) (dialogRect[0] + dialogRect[2] - GameDialogs.buttonWidth - 5), (short) (dialogRect[1] + dialogRect[3] - GameDialogs.buttonHeight - 2), (short) GameDialogs.buttonWidth,
            (short) GameDialogs.buttonHeight};
      // The input field sits just below the prompt text, under the title icon, with a fixed height
      // of 30.
      inputButtonRects[0] = new short[]{(short) (dialogRect[0] + 5), (short) (textHeight + (dialogRect[1] + TipPanel.iconHeight(9)) + 10), (short) (dialogRect[2] - 10), 30};
      activationCode = "";
      focusIndex = 0;
   }

   /**
    * Returns 1 when a code was sent, 0 on cancel and -1 to keep the dialog open. A confirm with an
    * empty code also returns -1.
    */
   public static int updateActivation() {
      int result = 0;
      String input = InputState.getInputText("activityAcc");
      // Only non-empty text replaces the stored code, so clearing the field in the editor keeps
      // the previous code.
      if (input != null && !input.equals("") && !input.equals(activationCode)) {
         activationCode = input;
      }
      // A tap on the input field opens the text editor with a limit of 32 characters.
      if (InputState.isPointerIn(1, inputButtonRects[0][0], inputButtonRects[0][1], inputButtonRects[0][2], inputButtonRects[0][3])) {
         InputState.openTextInput("activityAcc",
               TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0, 0, 32, 0,
               false);
      } else {
         if (InputState.isPointerIn(1, inputButtonRects[1][0], inputButtonRects[1][1], inputButtonRects[1][2], inputButtonRects[1][3])) {
            focusIndex = 1;
            InputState.clear();
            return submitActivation();
         }
         if (InputState.isPointerIn(1, inputButtonRects[2][0], inputButtonRects[2][1], inputButtonRects[2][2], inputButtonRects[2][3])) {
            focusIndex = 2;
            InputState.clear();
            return result;
         }
         if (InputState.isKeyPressed(65536)) {
            InputState.clear();
            if (focusIndex == 0) {
               InputState.openTextInput("activityAcc",
                     TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", (String[][]) null), activationCode, 0,
                     0, 32, 0, false);
            } else {
               if (focusIndex == 1) {
                  return submitActivation();
               }
               if (focusIndex == 2) {
                  return result;
               }
            }
         } else if (InputState.isKeyPressed(1)) {
            // Focus cycles through 0 (field), 1 (confirm) and 2 (cancel), wrapping at both ends.
            if (focusIndex == 0) {
               focusIndex = 2;
            } else {
               focusIndex--;
            }
         } else if (InputState.isKeyPressed(2)) {
            if (focusIndex == 2) {
               focusIndex = 0;
            } else {
               focusIndex++;
            }
         } else {
            if (InputState.isKeyPressed(131072)) {
               InputState.clear();
               return submitActivation();
            }
            if (InputState.isKeyPressed(262144)) {
               InputState.clear();
               return result;
            }
         }
      }
      // Input is cleared every frame the dialog stays open, so keys never reach the screen
      // underneath.
      InputState.clear();
      return -1;
   }

   /**
    * Sends the code and shows a progress tip, returning 1. An empty or null code shows a message
    * instead and returns -1.
    */
   public static int submitActivation() {
      int result;
      if (activationCode != null && !activationCode.equals("")) {
         sendActivationCode(activationCode, true);
         TipPanel.showProgress(TextTable.get(1445, "di_\u6fc0\u6d3b\u7801", (String[][]) null) + ":" + activationCode + "\n"
               + TextTable.get(1446, "di_\u6b63\u5728\u6fc0\u6d3b", (String[][]) null));
         result = 1;
      } else {
         TipPanel.showMessage(TextTable.get(1520, "di_\u63d0\u793a\u6fc0\u6d3b\u7801\u7a7a", (String[][]) null));
         result = -1;
      }
      return result;
   }

   /**
    * Run this after the dialog closes. drawActivation would fail on the nulled arrays if called
    * again before initActivationLayout.
    */
   public static void destroyActivation() {
      inputButtonRects = (short[][]) null;
      dialogRect = null;
      RollField.destroy("activityAcc");
   }

   public static void drawActivation() {
      TipPanel.drawButton(dialogRect[0], dialogRect[1], 9, dialogRect[2], 3817, false);
      short left = dialogRect[0];
      int top = dialogRect[1] + TipPanel.iconHeight(9);
      TipPanel.drawFramed(4, left, top, dialogRect[2], dialogRect[3] - TipPanel.iconHeight(9));
      int textY = top + 5;
      TipPanel.drawTextWithShadow(TextTable.get(1444, "di_\u60a8\u7684\u6fc0\u6d3b\u7801", (String[][]) null), dialogRect[0] + 5, textY,
            dialogRect[0] + 5, textY, dialogRect[2], dialogRect[3], GameDialogs.textColors[0], 0);
      TipPanel.drawButton(inputButtonRects[1][0], inputButtonRects[1][1], 8, inputButtonRects[1][2], 3818, focusIndex == 1);
      TipPanel.drawButton(inputButtonRects[2][0], inputButtonRects[2][1], 8, inputButtonRects[2][2], 2547, focusIndex == 2);
      TipPanel.drawFramed(5, inputButtonRects[0][0], inputButtonRects[0][1], inputButtonRects[0][2], inputButtonRects[0][3]);
      RollField.draw("activityAcc", activationCode, inputButtonRects[0][0] + 5, inputButtonRects[0][1] + (inputButtonRects[0][3] - GameDialogs.fontHeight) / 2, inputButtonRects[0][2],
            Graphics.stringWidth(activationCode) >= inputButtonRects[0][2] - 10, GameDialogs.textColors[0]);
      TipPanel.drawFramed(3, inputButtonRects[focusIndex][0] - 2, inputButtonRects[focusIndex][1] - 2, inputButtonRects[focusIndex][2] + 4, inputButtonRects[focusIndex][3] + 4);
   }

   public static void clearAreaData() {
      entryNames = (String[][]) null;
      accountNames = (String[][]) null;
      entryDescs = (String[][]) null;
      entryFlags = (byte[][]) null;
      entryLevels = (int[][]) null;
      entryTypes = (String[][]) null;
      entryStates = (byte[][]) null;
      entryGroups = (String[][]) null;
      entryPaths = (String[][][]) null;
      entryOrders = (int[][]) null;
   }

   public static void requestAreaList() {
      String clientInfo = "cType=" + ServerSession.getClientType() + "&cVersion=" + ServerSession.getClientVersion();
      String base = "common/area/list.action?channelId=" + ServerSession.getChannelId();
      String withSource = base + "&source=" + ServerSession.getGameKey();
      // The client info gets a leading "&" unless it already starts with one, so the query string
      // never has a doubled or missing separator.
      String url = (clientInfo != null ? withSource + (!clientInfo.startsWith("&") ? "&" + clientInfo : clientInfo) : withSource) + "&gameKey=" + ServerSession.getGameKey();
      RequestQueue.sendRequest(0, url + "&target=1,2,3,11,12,13,14,15,16,17,18,19,20,21,31,32,33,34,41,91");
   }

   static void requestActivitySave() {
      RequestQueue.sendRequest(25,
            "operation/activity/save.action?channelCode=" + ServerSession.getChannelId() + "&clientType=" + ServerSession.getClientType() + "&gameCode="
            + ServerSession.getGameKey() + "&clientVersion=" + ServerSession.getClientVersion());
   }

   public static void requestBind() {
      // The current state is saved so the bind result dialog (state 59) can return here.
      nextState = (byte) state;
      RequestQueue.sendRequest(5, "system/user/bind.action?channelId=" + ServerSession.getChannelId());
   }

   public static void requestResetPassword() {
      RequestQueue.sendRequest(6, "system/user/reset-password.action?channelId=" + ServerSession.getChannelId());
   }

   public static void sendEmptyCommand() {
      PacketBuffer.sendPacket((short) 4116, new byte[0]);
   }

   // Runs one frame of the screen for the current state.
   public static void update() {
      // A pending action takes priority over every dialog and state. pendingAction is -1 when
      // nothing is pending.
      if (pendingAction >= 0) {
         updatePendingAction();
      } else if (TipPanel.isShowing()) {
         // loadDone marks the open tip as the bind offer: choice 0 starts binding and choice 1
         // dismisses it.
         if (loadDone) {
            int choice = TipPanel.getDialogResult();
            if (choice == 0) {
               loadDone = false;
               requestBind();
               TipPanel.setShowing(false);
               TipPanel.showProgress(TextTable.get(1453, "di_\u8054\u7f51\u7ed1\u5b9a\u4fe1\u606f", (String[][]) null));
            } else if (choice == 1) {
               loadDone = false;
               TipPanel.setShowing(false);
            }
         } else if (TipPanel.getDialogResult() >= 0) {
            TipPanel.setShowing(false);
         }
      } else if (state == 0) {
         updateLoginPage();
      } else if (state == 4) {
         updateRegisterPage();
      } else if (state == 30) {
         updateBindPage();
      } else if (state == 32) {
         updateResetPage();
      } else if (state == 8) {
         updateUserCenter();
      } else if (state == 20) {
         if (WebPortal.update() >= 0) {
            state = getReturnState();
         }
      } else if (state == 21) {
         updateServerSelect();
      } else if (state == 9) {
         updatePhonePage();
      } else if (state == 10) {
         updateIdCardPage();
      } else if (state == 28) {
         updateMainMenu();
      } else if (state == 34) {
         updateNoticePage();
      } else if (state == 36) {
         if (updateHelpPage() >= 0) {
            state = getReturnState();
         }
      } else if (state == 40) {
         updateLoadingPage();
      } else if (state == 38) {
         updateAreaPage();
      } else if (state == 42) {
         if (updateTreatyPrompt() == 0) {
            MenuGroup.setFocus("treaty", true);
            InfoPanelCache.reset("treaty");
            state = 4;
         }
      } else if (state == 44) {
         if (WebPortal.update() == 0) {
            state = 38;
         }
      } else if (state == 46) {
         updateAnnouncement();
      } else if (state == 48) {
         int choice = TipPanel.getDialogResult();
         if (choice == 0) {
            ScreenInfo.openUrl(GameConfig.getUpdateUrl());
            // On platforms 2 and 3 the app returns to the previous state after opening the update
            // page. Elsewhere it quits.
            if (AppState.getPlatform() != 3 && AppState.getPlatform() != 2) {
               ScreenInfo.quit();
            } else {
               state = getReturnState();
            }
         } else if (choice == 1) {
            state = getReturnState();
         }
      } else if (state == 50) {
         int choice = handleAreaListInput();
         if (choice == 0) {
            // Area detail is fetched once and cached in areaUrls. Later visits show the cached
            // detail directly.
            int areaIndex = indexOf(areaList, areaList[activitySelection]);
            if (areaUrls[areaIndex] == null) {
               TipPanel.showProgress(TextTable.get(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", (String[][]) null));
               requestAreaDetail(areaList[activitySelection]);
            } else {
               state = 52;
               showAreaDetail(areaUrls[areaIndex]);
            }
         } else if (choice == 1) {
            // Paging is blocked while activityDirty is set, and is bounded to pages 1 through
            // pageCount.
            if (!activityDirty && currentPage > 1) {
               currentPage--;
               clearAreaPage();
               requestAreaPage();
            }
         } else if (choice == 2) {
            InputState.openTextInput("compage",
                  TextTable.get(115, "di_\u6807\u9898\u8f93\u5165\u9875\u7801", (String[][]) null),
                  "" + currentPage, 0, 1, 5, 1, false);
         } else if (choice == 3) {
            if (!activityDirty && currentPage < pageCount) {
               currentPage++;
               clearAreaPage();
               requestAreaPage();
            }
         } else if (choice == 4) {
            state = 28;
         }
      } else if (state == 52) {
         int choice = handleAreaDetailInput();
         // Only result 1 returns to the area list. Every other result keeps the detail open.
         if (choice != 0 && choice == 1) {
            state = 50;
         }
      } else if (state == 53) {
         int choice = TipPanel.getDialogResult();
         if (choice == 0) {
            declineAreaSwitch();
            state = 28;
         } else if (choice == 1) {
            ImageDrawer.writeRecord(ServerSession.getRecordStoreName(), areaNames[0], 5120);
            ImageDrawer.playSound(SoundTable.sounds[SoundTable.indexOf(12)]);
            startLoading(0, areaNames[1]);
            state = 40;
         }
      } else if (state == 54) {
         long selectedId = handleUserListInput();
         // An id of 0 goes back to the main menu, a positive id selects that user, and a negative
         // id keeps the list open.
         if (selectedId == 0L) {
            state = 28;
         } else if (selectedId > 0L) {
            selectUser(selectedId);
            showNotice(1);
         }
      } else if (state == 55) {
         int choice = TipPanel.getDialogResult();
         if (choice == 0) {
            if (ServerSession.getChannelId().startsWith("000037")) {
               ScreenInfo.openUrl("http://g.uc.cn");
            } else if (ServerSession.getChannelId().startsWith("000038")) {
               ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026");
            } else {
               ScreenInfo.openUrl("http://9Game.CN/Url.Aspx?Id=1026&Type=Go");
            }
            ScreenInfo.quit();
         } else if (choice == 1) {
            // When currentServer is 38, the app moves to state 56, which update leaves idle.
            if (currentServer == 38) {
               state = 56;
            } else {
               state = getReturnState();
            }
         }
      } else if (state != 56) {
         if (state == 58) {
            if (updateHistoryPage() == 0) {
               state = 28;
            }
         } else if (state == 59) {
            if (GameDialogs.updateDialog() == 0) {
               state = nextState;
            }
         } else if (state == 60) {
            if (GameDialogs.updateDialog() == 0) {
               state = 8;
            }
         } else if (state == 61 && updateActivation() >= 0) {
            destroyActivation();
            state = 28;
         }
      }
   }

   static void setState(int state) {
      AccountBindScreen.state = state;
   }

   public static void setAreaKey(String areaKey) {
      AccountBindScreen.areaKey = areaKey;
   }

   /**
    * Result codes come from the first byte of the response. Both RESULT_FAIL and 4 show the same
    * notice, and unmatched codes show nothing.
    */
   public static void handleRegisterResponse(byte[] data) {
      DataReader.load(data, "reg");
      byte code = DataReader.readByte("reg");
      if (code == RESULT_OK2) {
         showNotice(2);
         readRegisterFields("reg");
         // readRegisterFields is expected to fill emptyStrings, which supplies the saved user and
         // account names.
         userName = emptyStrings[0];
         accountName = emptyStrings[1];
         // The account name is stored only when hintOn is set. Otherwise an empty string is saved.
         Wallet.saveAccount(userName, hintOn ? accountName : "", "", hintOn);
      } else if (code == RESULT_FAIL) {
         showNotice(11);
      } else if (code == RESULT_RETRY2) {
         showNotice(3);
      } else if (code == 4) {
         showNotice(11);
      } else if (code == RESULT_ERROR) {
         showNotice(6);
      }
      DataReader.release("reg");
   }

   static {
      fontHeight2 = Graphics.getFontHeight();
      baseOffset = AccountBindScreen.columnWidth2 * 2 + 60;
      buttonHeight = TipPanel.iconHeight(8);
      userName = "";
      accountName = "";
      areaKey = "";
      hintOn = true;
      RESULT_CHANGED_HOLDER = 6;
      listKey = "registList";
      emptyStrings = new String[]{"", "", "", ""};
      agreedTerms = true;
      downloadTitleText = TextTable.get(1370, "di_\u6ce8\u5bc6\u7801\u4e3a", (String[][]) null);
      labelRegister = TextTable.get(1373, "di_\u6ce8\u8bf7\u9605\u8bfb", (String[][]) null);
      RESULT_OK2 = 0;
      RESULT_FAIL = 1;
      RESULT_RETRY2 = 2;
      RESULT_ERROR = -100;
      defaultServerName = "\u300a\u70ed\u8840\u5e1d\u738b.\u4e09\u56fd\u300b";
      ACTIVATION_TYPE = 0;
      lastActivity = "";
      BIND_TYPE = 0;
      cacheSlots = new int[16];
      // -1 means no pending action. Any value of 0 or more routes update to updatePendingAction.
      pendingAction = -1;
      currentServer = -1;
      errorTimeout = 0;
   }
}

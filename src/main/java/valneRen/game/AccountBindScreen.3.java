package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import scriptAPI.extAPI.TextUtil;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.RequestQueue;

public class AccountBindScreen {
   public static final int PADDING = 15;
   public static final String LOGIN_BACKGROUND_IMAGE = "loginBakImage";
   public static final int INNER_PADDING = 15;
   /**
    * Captured once when the class loads, so a later change of screen size does not move anything
    * laid out here.
    */
   private static final int screenWidth = ScreenInfo.getScreenWidth();
   private static final int screenHeight = ScreenInfo.getScreenHeight();
   private static final int lineHeight2 = TipPanel.iconHeight(2);
   private static final int fontHeight = Graphics.getFontHeight();
   static boolean initialized = false;
   static final String annotationText;
   public static int panelX;
   public static int panelY;
   public static int panelWidth;
   public static int panelHeight;
   public static byte BIND_TYPE = 0;
   static final short[] bindFrames = new short[]{1755, 1762, 1760};
   static int[] cacheSlots = new int[16];
   static short[] bindStates = new short[]{1720, 1718, 1722, 1762};
   static final String[] bindLabels = new String[]{"\u8d26\u53f7\u7ed1\u5b9a", "\u4fee\u6539\u5bc6\u7801", "\u627e\u56de\u5bc6\u7801", "\u8fd4\u56de"};
   static String accountKeyMode;
   static final short spriteFrameA = 1629;
   static final short ID_LABEL = 1740;
   static final short PAGE_HEIGHT_SHORT = 1745;
   static final short ID_NAME = 1751;
   static final short LOGIN_CODE_1743 = 1743;
   static final short spriteFrameF = 1755;
   static final short PAGE_WIDTH_SHORT = 1760;
   static final short spriteFrameR = 1762;
   static String sendMessageText;
   static final short pageIdX = 1690;
   public static int state;
   static short[] alterStates;
   static int fieldWidth;
   public static int rowHeight;
   public static int rowGap;
   static String bindPageId;
   static final short spriteFrameI = 1718;
   static String[] bindInputIds;
   static int buttonWidth;
   static boolean bindPending;
   static String bindAccount;
   static int bindStep;
   static final int RETURN_STATE = 0;
   public static String[] bindOptions;
   // 0 while the settings list has focus, 1 while the buttons below it have focus
   static byte resultCode;
   public static String activityName;
   public static String lobbyText;
   public static final int CODE_58 = 58;
   public static String bindAccountToken;
   public static String bindPasswordToken;
   public static String emailText;
   public static boolean autoLoginFlag;
   public static int loginRetries;
   public static String lastError;

   /**
    * Only values starting with "http" are accepted; anything else is ignored and no validate
    * request is sent.
    */
   public static void setBaseUrl(String url) {
      if (url.startsWith("http")) {
         // Request paths such as "system/user/validate.action" are appended without a leading
         // slash, so the base must end in "/".
         if (!url.endsWith("/")) {
            url = url + "/";
         }

         ServerSession.serverHost = url;
         sendValidate();
      }

   }

   public static void setHintText(String text) {
      emailText = text;
   }

   public static void handleValidateResult(String response) {
      byte code = DataReader.readResultCode(response);
      if (GameState.getPlatformCode() == 1) {
         if (code == 0) {
            LoginFlow.saveLoginInfo(RequestQueue.getSecondaryUrl(), RequestQueue.getPrimaryUrl(), PlatformInfo.getChannelId());
            TipPanel.showNotice(TextTable.getText(1611, "di_\u8054\u7f51\u52a0\u56fd\u5931\u8d25", (String[][])null));
         } else {
            LoginFlow.initDialogRects();
            TipPanel.showMessage(TextTable.getText(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", (String[][])null));
         }
      } else if (code != 1) {
         state = 61;
         initActivationLayout();
         TipPanel.showMessage(TextTable.getText(1532, "di_\u63d0\u793a\u65e0\u6cd5\u6fc0\u6d3b", (String[][])null));
      }

   }

   /**
    * Closes the pending tip panel first, so each branch below starts from a closed panel.
    */
   public static void handleRealNameResult(String response) {
      TipPanel.setOpen(false);
      if (!ScreenInfo.isResponseValid(response)) {
         if (LoginFlow.realNameSubmitted) {
            TipPanel.showMessage("\u5b9e\u540d\u4fe1\u606f\u6ce8\u518c\u5931\u8d25\uff01");
            // Cleared so that only the first failure after a submission shows the
            // registration-failed message.
            LoginFlow.realNameSubmitted = false;
         } else if (LoginFlow.getMode() == 0) {
            LoginFlow.applyPendingLogin();
         } else {
            TipPanel.showMessage(TextTable.getText(1533, "di_\u63d0\u793a\u8eab\u4efd\u5931\u8d25", (String[][])null));
         }
      } else {
         int code = ScreenInfo.parseResultCode(response);
         if (code == 0) {
            if (LoginFlow.getMode() == 0) {
               LoginFlow.applyPendingLogin();
            } else if (LoginFlow.getMode() == 1) {
               TipPanel.showNotice(TextTable.getText(1534, "di_\u63d0\u793a\u6c89\u8ff7\u6210\u529f", (String[][])null));
            }
         } else if (code == 1) {
            TipPanel.showMessage("\u5b9e\u540d\u4fe1\u606f\u6ce8\u518c\u6210\u529f\uff01\u8bf7\u91cd\u65b0\u767b\u5165\u6e38\u620f\uff01");
            LoginFlow.passwordChangePending = true;
         } else if (LoginFlow.getMode() == 0) {
            LoginFlow.applyPendingLogin();
         } else if (LoginFlow.getMode() == 1) {
            short[] buttonImages = new short[]{8847, 8846};
            String[] buttonLabels = new String[]{"\u8ba4\u8bc1", "\u5173\u95ed"};
            TipPanel.showPair(TextTable.getText(1535, "di_\u63d0\u793a\u8ff7\u672a\u8ba4\u8bc1", (String[][])null), buttonImages, buttonLabels);
            valneRen.Clock.authState = 3;
         }
      }

   }

   public static void handleAntiAddictionResult(String response) {
      if (DataReader.readResultCode(response) == 0) {
         TipPanel.showMessage(TextTable.getText(2140, "di_\u901a\u8fc7\u9632\u6c89\u8ff7", (String[][])null));
         valneRen.Clock.authState = 4;
      } else {
         short[] buttonImages = new short[]{8847, 8846};
         String[] buttonLabels = new String[]{"\u8ba4\u8bc1", "\u5173\u95ed"};
         TipPanel.showPair(TextTable.getText(1535, "di_\u63d0\u793a\u8ff7\u672a\u8ba4\u8bc1", (String[][])null), buttonImages, buttonLabels);
         valneRen.Clock.authState = 3;
      }

   }

   public static void requestUserValidate(String session) {
      RequestQueue.enqueue(18, "system/user/validate.action?session=" + session + "&target=1,2");
   }

   public static void handleLoginResponse(String response) {
      // "-1" marks a failed login; in that case neither the tertiary URL nor the pending resume is
      // touched.
      if (!response.equals("-1")) {
         // Fields are separated by a backtick; only the second field is used, and a reply with a
         // single field leaves the tertiary URL as it was.
         String[] parts = TextUtil.split(response, "`");
         if (parts.length >= 2) {
            RequestQueue.setTertiaryUrl(parts[1]);
         }

         if (autoLoginFlag) {
            resumePending();
         }
      }

   }

   public static void requestRoleInfo(String roleName) {
      if (autoLoginFlag) {
         lobbyText = roleName;
         if (RequestQueue.getTertiaryUrl() != null && !RequestQueue.getTertiaryUrl().equals("")) {
            // -5 is every bit except the value 4, so this clears that flag; it is set again below
            // when no tertiary URL is known yet.
            loginRetries &= -5;
            RequestQueue.enqueue(111, "data/game/role.action?channel=" + PlatformInfo.getChannelId() + "&account=" + RequestQueue.getTertiaryUrl() + "&role=" + roleName + "&time=" + TipPanel.fullDate(ScreenInfo.getTimeMillis()));
            lastError = activityName;
            if (GameState.platformCode == 1) {
               lastError = LoginFlow.serverAddress;
            }
         } else {
            // Marks that the role request could not be sent because the tertiary URL is null or
            // empty.
            loginRetries |= 4;
         }
      }

   }

   public static void clearRole(String response) {
      lobbyText = null;
   }

   public static void onFindAccountAction(String response) {
      resumePending();
   }

   public static void ignoreFindEvent(String response) {
   }

   public static void onFindPasswordEvent(String response) {
      resumePending();
   }

   public static void handleBindResult(String response) {
      // A plain substring test on the JSON text; any other result value, or different spacing,
      // counts as not bound.
      if (response.indexOf("\"result\":1") >= 0) {
         autoLoginFlag = true;
         sendArrival();
      }

   }

   public static void handleLoginState(String response) {
      if (AppState.getRunMode() != 3 || PlatformInfo.getPlatformName().equals("gamebox")) {
         sendActivate();
      }

   }

   public static void layoutAccountButtons() {
      state = 8;
      buttonWidth = (short)(screenWidth / 2);
      int backHeight = TipPanel.iconHeight(0);
      int itemHeight = TipPanel.iconHeight(1);
      // Centres the first three buttons vertically, each row taking itemHeight + 10; for example,
      // screenHeight 480 and itemHeight 40 give (480 - 50 * 3) / 2 = 165. The fourth (back) button
      // is excluded because it is pinned near the bottom.
      int top = (screenHeight - (itemHeight + 10) * (bindStates.length - 1)) / 2;
      MenuGroup.removeGroup(accountKeyMode, true);
      MenuGroup.addGroup(accountKeyMode);

      for(int i = 0; i < bindStates.length; ++i) {
         String commandId = "accCmd" + i;
         CommandBuffer.addCommandEx(commandId, i == 3 ? 1 : 0, bindStates[i], bindStates[i], bindLabels[i], buttonWidth);
         // Index 3 is the back button: it sits 20 px above the bottom edge instead of in the
         // centred column.
         MenuGroup.addRollItem(accountKeyMode, commandId, (screenWidth - buttonWidth) / 2, i == 3 ? screenHeight - 20 - backHeight : (itemHeight + 10) * i + top);
      }

   }

   static void updateAccountMenu() {
      // This key jumps the selection to the last item, which is the back button.
      if (InputState.isPressed(262144)) {
         TipPanel.markTime();
         MenuGroup.setSelection(accountKeyMode, MenuGroup.getFreeSlot(accountKeyMode) - 1);
         InputState.consume();
      }

      if (MenuGroup.handleInput(accountKeyMode, 3).endsWith("2")) {
         byte selected = MenuGroup.getSelectedIndex(accountKeyMode);
         if (selected == 0) {
            if (PlatformInfo.getPlatformName().equals("YueNan")) {
               TipPanel.showMessage(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null));
            } else if (bindAccountToken.equals("")) {
               requestBind();
               TipPanel.showNotice(TextTable.getText(1453, "di_\u8054\u7f51\u7ed1\u5b9a\u4fe1\u606f", (String[][])null));
            } else {
               state = 59;
               GameDialogs.showDialog(bindAccountToken, (short)-1, "", 0);
            }
         } else if (selected == 1) {
            openChangePassword();
         } else if (selected == 2) {
            if (PlatformInfo.getPlatformName().equals("YueNan")) {
               TipPanel.showMessage(TextTable.getText(68, "di_\u63d0\u793a\u672a\u5f00\u653e", (String[][])null));
            } else if (bindPasswordToken.equals("")) {
               requestResetPassword();
               TipPanel.showNotice(TextTable.getText(1454, "di_\u8054\u7f51\u5bc6\u7801\u4fe1\u606f", (String[][])null));
            } else {
               state = 60;
               GameDialogs.showDialog(bindPasswordToken, (short)5977, (String)null, 0);
            }
         } else if (selected == 3) {
            state = getPreviousState();
         }
      }

   }

   static void layoutBindPanelWithButtons() {
      state = 9;
      bindStep = 0;
      // The field width leaves 15 px padding on both sides plus the label icon and a 4 px gap.
      fieldWidth = panelWidth - 30 - (ImageDrawer.imageWidth(1746, 0) + 4);
      rowHeight = Graphics.getFontHeight() + 6;
      MenuGroup.removeGroup(bindPageId, true);
      MenuGroup.addGroup(bindPageId);
      int x = panelX + 15;
      int y = panelY + rowGap + 15;
      int row = 0;
      int index = 0;

      // three input fields first, then one button per remaining frame id
      while (row < 3) {
         CommandBuffer.addCommand(bindInputIds[index], fieldWidth, rowHeight);
         MenuGroup.addRollItem(bindPageId, bindInputIds[index], x, y);
         y = rowHeight + rowGap + y;
         ++row;
         ++index;
      }

      int btnWidth = screenWidth / 3;
      int btnOffset = (screenWidth - btnWidth) / 2;
      int idIndex = index;

      // Buttons continue from index 3, pairing alterStates[3..] with bindInputIds[3..] after the
      // three input fields.
      while (index < alterStates.length) {
         CommandBuffer.addCommandEx(bindInputIds[idIndex], 2, alterStates[index], alterStates[index], (String)null, btnWidth);
         // (screenWidth - btnOffset) / 2 centres a button one third of the screen wide; for a
         // width of 480 this gives (480 - 160) / 2 = 160.
         MenuGroup.addRollItem(bindPageId, bindInputIds[idIndex], (screenWidth - btnOffset) / 2, y);
         y += lineHeight2 + rowGap;
         ++index;
         ++idIndex;
      }

      bindPending = false;
   }

   /**
    * One account field, then the "findpass" button, then a second button using alterStates[4];
    * bindAccount starts empty on every layout.
    */
   public static void layoutBindPanel() {
      state = 34;
      bindStep = 0;
      MenuGroup.removeGroup(bindPageId, true);
      MenuGroup.addGroup(bindPageId);
      int x = panelX + 15;
      int y = panelY + rowGap + 15;
      rowHeight = Graphics.getFontHeight() + 6;
      CommandBuffer.addCommand(bindInputIds[0], fieldWidth, rowHeight);
      MenuGroup.addRollItem(bindPageId, bindInputIds[0], x, y);
      y += rowHeight + rowGap;
      int btnWidth = screenWidth / 3;
      int btnOffset = (screenWidth - btnWidth) / 2;
      CommandBuffer.addCommandEx("findpass", 2, 1721, 1721, (String)null, btnWidth);
      MenuGroup.addRollItem(bindPageId, "findpass", (screenWidth - btnOffset) / 2, y);
      y += lineHeight2 + rowGap;
      CommandBuffer.addCommandEx(bindInputIds[1], 2, alterStates[4], alterStates[4], (String)null, btnWidth);
      MenuGroup.addRollItem(bindPageId, bindInputIds[1], (screenWidth - btnOffset) / 2, y);
      y += lineHeight2 + rowGap;
      bindAccount = "";
      bindPending = false;
   }

   /**
    * Always returns -1; the result of a confirm dialog only clears bindPending.
    */
   public static int updateFindAccount() {
      int inputMode = 1;
      if (bindPending) {
         int answer = TipPanel.handleResult();
         if (answer == 0) {
            bindPending = false;
         } else if (answer == 1) {
            bindPending = false;
         }
      } else {
         String typed = InputState.getInputText("findAccount");
         if (!typed.equals("")) {
            bindAccount = typed;
         }

         // In run mode 3 the native text input is reopened on every update while the account field
         // is selected.
         if (AppState.getRunMode() == 3) {
            bindAccount = InputState.getInputTextOrDefault("findAccount", bindAccount);
            if (bindStep == 0) {
               InputState.openTextInput(1, "findAccount", TextTable.getText(1366, "di_\u8d26\u53f7", (String[][])null), bindAccount, 0, 3, 10, 0, false);
            }
         }

         // Refreshed from the menu before input is handled, so the branches below act on the row
         // selected at this point.
         bindStep = MenuGroup.getSelectedIndex(bindPageId);
         if (MenuGroup.handleInput(bindPageId, 3).endsWith("2")) {
            if (bindStep == 0) {
               InputState.openTextInput(AppState.getRunMode() != 3 ? 0 : inputMode, "findAccount", TextTable.getText(1366, "di_\u8d26\u53f7", (String[][])null), bindAccount, 0, 3, 10, 0, false);
            } else if (bindStep == 1) {
               // An empty account is refused with a message before any confirmation is shown.
               if (bindAccount.equals("")) {
                  TipPanel.showMessage(TextTable.getText(1476, "di_\u63d0\u793a\u8d26\u53f7\u4e0d\u7a7a", (String[][])null));
               } else {
                  bindPending = true;
                  TipPanel.showType(TextTable.getText(1477, "re_\u63d0\u793a\u53d1\u9001\u7ed1\u4fe1", new String[][]{{"\u8d26\u53f7", bindAccount}}), 0);
               }
            } else if (bindStep == 2) {
               layoutAccountButtons();
            }
         }
      }

      return -1;
   }

   static void showBindPanel() {
      drawLoadingPanel(1627);
      MenuGroup.drawMenu(accountKeyMode, true, true);
   }

   public static void drawFindPasswordPage() {
      drawLoadingPanel(1635);
      MenuGroup.drawMenu(bindPageId, true, false);
      int x = MenuGroup.getItemX(bindPageId, bindInputIds[0]);
      int y = MenuGroup.getItemY(bindPageId, bindInputIds[0]);
      int width = CommandBuffer.getCommandValue(bindInputIds[0]);
      int height = CommandBuffer.getCommandWidth(bindInputIds[0]);
      ImageDrawer.drawImage(ID_NAME, x, (height - ImageDrawer.imageHeight(ID_NAME, 0)) / 2 + y, 0);
      TipPanel.drawTextLine(x + ImageDrawer.imageWidth(ID_NAME, 0) + 4, y, width, height, bindAccount, bindStep == 0);
      int textX = MenuGroup.getItemX(bindPageId, bindInputIds[0]);
      int screenH = ScreenInfo.getScreenHeight();
      int textY = screenH / 2 + 20;
      TipPanel.drawTextWithShadow("\n" + sendMessageText, textX, textY, textX, textY, panelWidth - 30, screenH / 2, 8708054, 19736);
      TipPanel.drawOutlinedText(TextTable.getText(1403, "di_\u627e\u56de\u5bc6\u7801\u8bf4\u660e", (String[][])null), textX, textY, 16737288, 4851720, 0);
      if (bindPending) {
         Graphics.drawBitmap(1714690, 80, 0, 0, ScreenInfo.getScreenWidth(), ScreenInfo.getScreenHeight());
         TipPanel.drawScreen();
      }

   }

   public static void handleBack() {
      if (BIND_TYPE == 0) {
         drawSettingsList();
      } else if (BIND_TYPE == 1) {
         GameDialogs.drawIllu();
      }

   }

   static void release() {
   }

   public static void showGameSettings() {
      state = 36;
      // Fits 16 rows into the panel height minus 10, with a 3 px gap, but never below 30 px; a
      // height of 500 gives 490 / 16 - 3 = 27, which is raised to 30.
      int itemHeight = (GameDialogs.panelRect[5] - 10) / 16 - 3;
      if (itemHeight < 30) {
         itemHeight = 30;
      }

      String[] buttonIds = new String[]{"gameset_sure", "gameset_huifu", "gameset_return"};
      ItemList.removeList("gameset");
      // Rows are added only when the list is newly created, so the 16 items are not doubled.
      if (ItemList.addList("gameset", new short[]{(short)(GameDialogs.panelRect[0] + 5), (short)(GameDialogs.panelRect[4] + 5), (short)(GameDialogs.panelRect[2] - 30), (short)(GameDialogs.panelRect[5] - 10)}) == 0) {
         for(int i = 0; i < 16; ++i) {
            ItemList.addItem("gameset", itemHeight);
         }
      }

      ItemList.setSelectedIndex("gameset", 0);
      int btnWidth = TipPanel.iconWidth(40);
      MenuGroup.removeGroup("gameset", true);
      CommandBuffer.addCommandEx(buttonIds[0], 40, 2570, 2570, "", btnWidth);
      CommandBuffer.addCommandEx(buttonIds[1], 40, 3775, 3775, "\u6062\u590d", btnWidth);
      CommandBuffer.addCommandEx(buttonIds[2], 40, 2547, 2547, "", btnWidth);
      if (MenuGroup.addGroup("gameset") == 0) {
         int buttonY = GameDialogs.bottomY;
         MenuGroup.addRollItem("gameset", buttonIds[0], GameDialogs.panelRect[0], buttonY);
         MenuGroup.addRollItem("gameset", buttonIds[1], GameDialogs.panelRect[0] + (GameDialogs.panelRect[2] - btnWidth) / 2, buttonY);
         MenuGroup.addRollItem("gameset", buttonIds[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - btnWidth, buttonY);
      }

      // Edits go to cacheSlots; GameState is written back only when the first button is confirmed.
      loadSettingValues();
   }

   public static void loadSettingValues() {
      for(int i = 0; i < 16; ++i) {
         cacheSlots[i] = GameState.getSetting(i);
      }

   }

   /**
    * Returns 1 after saving, 0 when the return button is confirmed or navigation is not active,
    * and -1 while the screen stays open.
    */
   static int updateSettingsInput() {
      int listInputMode = 3;
      int result = 0;
      if (GameDialogs.handleNav() != 0) {
         int panelState = TipPanel.checkState();
         int confirmed;
         if (panelState == 0) {
            // These keys move focus from the list to the first or the last button.
            if (InputState.isPressed(131072)) {
               TipPanel.markTime();
               MenuGroup.setSelection("gameset", 0);
               InputState.consume();
               resultCode = 1;
            } else if (InputState.isPressed(262144)) {
               TipPanel.markTime();
               MenuGroup.setSelection("gameset", MenuGroup.getFreeSlot("gameset") - 1);
               InputState.consume();
               resultCode = 1;
            }

            // Pressing key 1 while on the first button gives focus back to the list.
            if (resultCode == 1 && (InputState.isPressed(1) || InputState.isHeld(1)) && MenuGroup.getSelectedIndex("gameset") == 0) {
               resultCode = 0;
               InputState.consume();
            }

            String action = MenuGroup.handleInput("gameset", resultCode == 1 ? 3 : 2);
            if (action.endsWith("2")) {
               InputState.consume();
               confirmed = 1;
            } else {
               // An action ending in "1" keeps button focus and ends this update early with -1.
               if (action.endsWith("1")) {
                  resultCode = 1;
                  return -1;
               }

               confirmed = 0;
            }

            int listAction = ItemList.handleListInput("gameset", resultCode != 0 ? 2 : listInputMode);
            // Moving past the last row hands focus to the buttons; a value of -100 or less keeps
            // it in the list, and 10000 or more confirms the current row.
            if (listAction == ItemList.getItemCount("gameset") && resultCode == 0) {
               resultCode = 1;
               InputState.consume();
            } else if (listAction <= -100) {
               resultCode = 0;
            } else if (listAction >= 10000) {
               resultCode = 0;
               confirmed = 1;
            }
         } else {
            confirmed = 0;
         }

         if (panelState == 2 || confirmed != 0) {
            if (resultCode == 0) {
               // cycle the selected setting to its next option
               int selected = ItemList.getSelectedIndex("gameset");
               // Cycles through the options and wraps: with 3 options, value 2 goes back to 0.
               if (cacheSlots[selected] < settingsOptions[selected].length - 1) {
                  ++cacheSlots[selected];
               } else {
                  cacheSlots[selected] = 0;
               }
            } else if (resultCode == 1) {
               byte button = MenuGroup.getSelectedIndex("gameset");
               if (button == 0) {
                  // Sound is switched only when setting 2 really changed, before all 16 values are
                  // stored and saved.
                  if (GameState.getSetting(2) != cacheSlots[2]) {
                     if (cacheSlots[2] == 1) {
                        MessageBox.enableSound();
                     } else {
                        MessageBox.disableSound();
                     }
                  }

                  for(int i = 0; i < 16; ++i) {
                     GameState.setSetting(i, cacheSlots[i]);
                  }

                  GameState.saveSettings();
                  MenuGroup.removeGroup("gameset", true);
                  return 1;
               }

               if (button == 1) {
                  GameDialogs.showDialog(TextTable.getText(1545, "di_\u8bf4\u660e\u8d44\u6e90\u66f4\u65b0", (String[][])null), (short)-1, (String)null, 1);
                  MenuGroup.setSelection("illu", 1);
                  // Makes handleBack draw the dialog instead of the settings list.
                  BIND_TYPE = 1;
               } else if (button == 2) {
                  MenuGroup.removeGroup("gameset", true);
                  return result;
               }
            }
         }

         result = -1;
      }

      return result;
   }

   static void drawSettingsList() {
      GameDialogs.showMessageShort((short)8320);
      MenuGroup.drawMenu("gameset", resultCode == 1, true);
      short[] metrics = ItemList.getListMetrics("gameset");
      short x = metrics[0];
      short y = metrics[1];
      short listWidth = metrics[2];
      short height = metrics[3];
      // Adds 20 px of width when drawList returns false.
      int width = listWidth + (ItemList.drawList("gameset", x + listWidth, y + 5, height - 10) ? 0 : 20);
      short scroll = metrics[4];
      int[] clip = Graphics.getClip();
      Graphics.setClip(x, y, width, height);

      for(int i = 0; i < ItemList.getItemCount("gameset"); ++i) {
         int offset = ItemList.getItemOffset("gameset", i);
         // Draws a 30 px row only if some part of it lies between the scroll offset and the list
         // height.
         if (offset + 30 - scroll > 0 && offset - scroll <= height) {
            boolean selected;
            if (ItemList.getSelectedIndex("gameset") == i) {
               selected = true;
            } else {
               selected = false;
            }

            TipPanel.drawFramed(5, x, y + offset - scroll, width, 30);
            int rowY = y - scroll + offset;
            TipPanel.drawText(settingsLabelsDisplay[i], x + 5, rowY + (30 - fontHeight) / 2, 0, selected ? 8321219 : GameDialogs.colors[2]);
            TipPanel.drawText("[" + settingsOptions[i][cacheSlots[i]] + "]", x + width - Graphics.stringWidth("[" + settingsOptions[i][cacheSlots[i]] + "]") - 10, rowY + (30 - fontHeight) / 2, 0, selected ? 16383799 : GameDialogs.colors[2]);
            if (selected) {
               TipPanel.drawFramed(3, x - 2, offset + y - 3 - scroll, width + 4, 36);
            }
         }
      }

      // Restores the clip saved before drawing so later drawing is not cut to the list area.
      Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   static {
      annotationText = TextTable.getText(1372, "di_\u6807\u6ce8\u5185\u5bb9", (String[][])null);
      accountKeyMode = "accM";
      sendMessageText = TextTable.getText(1546, "di_\u8bf4\u660e\u53d1\u9001\u77ed\u606f", (String[][])null);
      alterStates = new short[]{1751, LOGIN_CODE_1743, 1746, 1725, 1723};
      bindPageId = "binding";
      bindInputIds = new String[]{"bInput1", "bInput2", "bInput3", "bindB1", "bindB2"};
      bindAccountToken = "";
      bindPasswordToken = "";
      emailText = "";
      autoLoginFlag = false;
      loginRetries = 0;
      lastError = null;
   }
}

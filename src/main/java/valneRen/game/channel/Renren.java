/*
 * Tracks a passport login through loginState, from idle through network adapting and auth login to
 * logged in. adaptNetwork resets the config flag. checkConfig then applies the network config once
 * and, on later calls, waits for the dialog before starting the passport login. completeLogin
 * finishes the login with the UID that RenrenAPI returns. The recharge part only keeps an order
 * and a mode.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.RenrenAPI;
import scriptAPI.core.DataReader;

import valneRen.ServerSession;
import valneRen.game.AccountBindScreen;
import valneRen.game.TipPanel;

public class Renren {
   public static final int RECHARGESTATUS_RECHARGEORDER = 0;
   public static final int RECHARGESTATUS_GOTOPAY = 1;
   /**
    * Stays false until checkConfig has applied the network config once; adaptNetwork sets it back
    * to false.
    */
   static boolean configured;
   static int rechargeMode;
   static String order;
   static int loginState;
   static final int stateIdle = 0;
   static final int stateAdapting = 1;
   static final int stateAuthLogin = 2;
   static final int stateLoggedIn = 3;

   static void adaptNetwork() {
      configured = false;
      loginState = stateAdapting;
      TipPanel.showNotice("正在为你适配网络，请稍候...");
      TipPanel.setOpen(false);
      TipPanel.setDialogOpen(false);
   }

   static void checkConfig() {
      if (!configured) {
         // Going by the messages, -1 means config failed and falls back to direct, 0 means proxy,
         // and any other value means direct.
         int result = DataReader.applyNetworkConfig(ServerSession.getNetworkConfig());
         String msg = (result == -1) ? "配置失败，默认使用连接方式：直连！" :
                      ((result == 0) ? "配置成功，连接方式：代理！" : "配置成功，连接方式：直连！");
         TipPanel.showMessage(msg);
         TipPanel.setOpen(false);
         TipPanel.setDialogOpen(false);
         configured = true;
      } else {
         // Later calls poll the dialog, and only result 0 moves on to passport login.
         int result = TipPanel.handleResult();
         if (result == 0) {
            loginByPassport();
         }
      }
   }

   static void hideLoading() {
      TipPanel.drawScreen();
   }

   static void loginByPassport() {
      loginState = stateAuthLogin;
      RenrenAPI.reqUID();
      TipPanel.showNotice("通行证登入，请稍候...");
      TipPanel.setEnabled(false);
      TipPanel.setDialogOpen(false);
      TipPanel.setOpen(false);
   }

   static void completeLogin() {
      // Result 0 counts as logged in without reading the UID. Otherwise the login goes ahead only
      // once RenrenAPI has a UID, and the session id becomes the login account name.
      int result = TipPanel.handleResult();
      if (result == 0) {
         loginState = stateLoggedIn;
      } else {
         String uid = RenrenAPI.getUID();
         if (uid != null) {
            loginState = stateLoggedIn;
            AccountBindScreen.setAutoLogin(false);
            AccountBindScreen.setAccountName(uid);
            AccountBindScreen.setLoginAccountName(RenrenAPI.getSessionId());
            AccountBindScreen.startLogin();
         }
      }
   }

   static void hideWaiting() {
      TipPanel.drawScreen();
   }

   public static void setOrder(String orderId) {
      order = orderId;
   }

   public static void initLogin() {
   }

   public static void drawLogin() {
   }

   public static void runLogin() {
   }

   /**
    * Only the mode is kept. drawRecharge has an empty body and runRecharge always returns -1.
    */
   public static void initRecharge(int mode) {
      rechargeMode = mode;
   }

   public static void drawRecharge() {
   }

   public static int runRecharge() {
      return -1;
   }

   public static void login() {
   }
}

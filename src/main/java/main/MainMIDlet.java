/*
 * Android activity that hosts the game view. On create it picks landscape or portrait from the
 * display size, makes the window full screen with no title, wraps a MainView in a LinearLayout,
 * restores saved view state, and starts the extension services. Lifecycle callbacks set the static
 * paused flag and forward pause and resume to the view. The back key is always kept from the
 * system and is posted to whichever canvas RenderMode selects. On the first window focus it
 * recomputes ScreenInfo's logical and physical sizes from the visible frame.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import engineBase.core.ScreenInfo;
import engineBase.graphics.RenderMode;

import scriptAPI.extAPI.PlatformSetup;
import scriptAPI.extAPI.SmsSender;
import scriptAPI.extAPI.UnionPayRecharge;
import scriptAPI.extAPI.VenusShareHelper;
import scriptAPI.extAPI.XGAPI;

import valneRen.game.TipPanel;

public class MainMIDlet extends Activity {
   static Context appContext = null;
   public MainView gameView;
   private static String viewStateKey = "main-view";
   /**
    * True until the first onWindowFocusChanged, which is the only call that does any work.
    */
   public static boolean firstFocus = true;
   public final String showStateKey = "showstate";
   private static Handler restartHandler = new RestartHandler();
   public static MainMIDlet instance;
   /**
    * 0 for landscape and 1 for portrait, passed straight to setRequestedOrientation.
    */
   public static int orientation;
   /**
    * Set by onPause and by the home key, and cleared by onResume.
    */
   public static boolean paused;
   public static Handler uiHandler = new MessageHandler();
   public static LinearLayout rootLayout;

   /**
    * Creates an activity and calls onCreate directly with no saved state.
    */
   public static void launch(String[] args) {
      new MainMIDlet().onCreate((Bundle)null);
   }

   /**
    * Only a 320 dpi display changes anything. It sets RenderMode 0, which sends back presses to
    * CanvasNM and makes CanvasGL.drawFrame request a restart.
    */
   public void applyDensityMode() {
      DisplayMetrics dm = this.getResources().getDisplayMetrics();
      if (dm.densityDpi == 320) {
         RenderMode.set(0);
      }

   }

   /**
    * Sends an empty message to the restart handler; CanvasGL calls this when the render mode is 0.
    */
   public void postRestart() {
      restartHandler.sendMessage(Message.obtain());
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      appContext = this;
      instance = this;
      DisplayMetrics dm = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(dm);
      // Landscape needs both sides to be at least 320 pixels; for example, a 240x320 display gets
      // portrait.
      if (dm.widthPixels >= 320 && dm.heightPixels >= 320) {
         orientation = 0;
      } else {
         orientation = 1;
      }

      this.setRequestedOrientation(orientation);
      // Feature 1 removes the title bar. Android requires this before setContentView.
      this.requestWindowFeature(1);
      // Flag 1024 makes the window full screen.
      this.getWindow().setFlags(1024, 1024);
      // Flag 128 keeps the screen on while the game's window is shown, leaving the system's
      // screen-off timeout as the user set it.
      this.getWindow().setFlags(128, 128);

      this.gameView = new MainView(this);
      this.gameView.setup();
      rootLayout = new LinearLayout(this);
      rootLayout.addView(this.gameView.getView());
      this.setContentView(rootLayout);
      // View state is restored only when a bundle was saved under the view key.
      if (savedInstanceState != null) {
         Bundle state = savedInstanceState.getBundle(viewStateKey);
         if (state != null && this.gameView != null) {
            this.gameView.restoreState(state);
         }
      }

      VenusShareHelper.init();
      XGAPI.registerPushDefault();
      SmsSender.initSms(this);
      PlatformSetup.init();
      UnionPayRecharge.bindActivity();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // After the superclass cleanup, the process itself is ended.
      this.finish();
      System.exit(0);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      // Back (code 4) is never passed to the superclass, so it does not close the activity. It
      // becomes a pending and held KEY_BACK on the canvas for the current render mode.
      if (keyCode == 4) {
         if (RenderMode.get() == 0) {
            CanvasNM.pendingKeys |= CanvasNM.KEY_BACK;
            CanvasNM.heldKeys |= CanvasNM.KEY_BACK;
         } else {
            CanvasGL.pendingKeys |= CanvasGL.KEY_BACK;
            CanvasGL.heldKeys |= CanvasGL.KEY_BACK;
         }
      } else {
         // Code 3 is the home key. It marks the game paused and is then handled normally.
         if (keyCode == 3) {
            paused = true;
         }

         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }

   @Override
   protected void onPause() {
      super.onPause();
      paused = true;
      if (this.gameView != null) {
         this.gameView.pause();
      }

   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // Builds a new view only if none exists, then posts a restart.
      if (this.gameView == null) {
         this.gameView = new MainView(this);
         this.postRestart();
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      paused = false;
      if (this.gameView != null) {
         this.gameView.resume();
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Saves the view's bundle under the same key that onCreate restores from, along with the
      // firstFocus flag.
      outState.putBundle(viewStateKey, this.gameView.saveState());
      outState.putBoolean(this.showStateKey, firstFocus);
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      // Everything, including the superclass call, runs only on the first focus change.
      if (firstFocus) {
         firstFocus = false;
         super.onWindowFocusChanged(hasFocus);
         if (this.gameView != null) {
            Rect rect = new Rect();
            // The visible frame replaces the sizes set during view setup; in landscape its sides
            // are swapped so the width is the longer one.
            this.gameView.getVisibleFrame(rect);
            ScreenInfo.height = rect.height();
            ScreenInfo.width = rect.width();
            if (orientation == 0 && ScreenInfo.width < ScreenInfo.height) {
               int temp = ScreenInfo.width;
               ScreenInfo.width = ScreenInfo.height;
               ScreenInfo.height = temp;
            }

            // The unscaled size becomes the display size, and the logical size is scaled by
            // renderScale/densityDpi. For example, 1920x1080 at 240/480 gives 960x540.
            if (RenderMode.get() == 1) {
               CanvasGL.updateDensity();
               ScreenInfo.displayHeight = ScreenInfo.height;
               ScreenInfo.displayWidth = ScreenInfo.width;
               ScreenInfo.height = ScreenInfo.height * CanvasGL.renderScale / CanvasGL.densityDpi;
               ScreenInfo.width = ScreenInfo.width * CanvasGL.renderScale / CanvasGL.densityDpi;
            } else if (RenderMode.get() == 0) {
               CanvasNM.updateDensity();
               ScreenInfo.displayHeight = ScreenInfo.height;
               ScreenInfo.displayWidth = ScreenInfo.width;
               ScreenInfo.height = ScreenInfo.height * CanvasNM.renderScale / CanvasNM.densityDpi;
               ScreenInfo.width = ScreenInfo.width * CanvasNM.renderScale / CanvasNM.densityDpi;
            }

            // Refreshes the tip panel's layout to match the new ScreenInfo sizes.
            TipPanel.refreshLayout();
         }

      }
   }
}

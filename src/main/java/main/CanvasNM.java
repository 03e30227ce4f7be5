/*
 * Runs the game on a plain Android View that is drawn through an off-screen image. It computes a
 * logical screen size from the display and a render scale, starts the engine's services and font,
 * creates the game, and allocates a logical-size image. updateFrame paces the game at about 40 ms
 * per frame through NMFrameTimer, running update and then reset. onDraw draws the game into the
 * off-screen image and copies that image onto the view's canvas. Key, touch and text-dialog state
 * is static and is polled by game code through checkInput, consumeKey, the touch getters and
 * getDialogText.
 */
package main;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import engineBase.core.ScreenInfo;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.Image;
import engineBase.graphics.TextMeasurer;
import engineBase.io.Rms;
import engineBase.io.storage.AssetStore;
import engineBase.io.storage.FileStore;
import engineBase.res.ResManager;
import engineBase.ui.InputDialog;
import engineBase.ui.UiManager;

import java.io.InputStream;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.extAPI.TextLayout;

import game.GameController;

public class CanvasNM extends View {
   /**
    * Raised by resetInput and cleared after the next onDraw, whether it finished or threw.
    */
   public static boolean resetPending = false;
   public static int pendingKeys;
   public static int heldKeys;
   public static int touchX;
   public static int touchY;
   public static int dragX;
   public static int dragY;
   public static int releaseX;
   public static int releaseY;
   public static int tapX;
   public static int tapY;
   public static int anchorX;
   public static int anchorY;
   public static final int KEY_UP = 1;
   public static final int KEY_DOWN = 2;
   public static final int KEY_LEFT = 4;
   public static final int KEY_RIGHT = 8;
   public static final int KEY_OK = 65536;
   public static final int KEY_EXTRA = 131072;
   public static final int KEY_BACK = 262144;
   private static CanvasNM instance;
   /**
    * Wrapper for the view canvas. It is null until the first onDraw, which is how onDraw knows to
    * bind the script graphics exactly once.
    */
   private static GraphicsContext drawCanvas;
   /**
    * The most recent input dialog; each showInputDialog replaces it.
    */
   private static InputDialog dialog;
   /**
    * Paces updateFrame; it is created before initView, which schedules the first frame.
    */
   private NMFrameTimer frameTimer;
   private static MainMIDlet activity;
   boolean running;
   private static int screenWidth;
   private static int screenHeight;
   public static int densityDpi;
   public static int renderScale;
   GameController game;
   /**
    * Start of the previous updateFrame. It is zero at first, so the first frame's cost is huge and
    * it waits only 1 ms.
    */
   long lastFrameTime;
   /**
    * Off-screen image at the logical screen size. The game draws into it through surface, and
    * onDraw copies it to the view.
    */
   Image renderTarget;
   GraphicsContext surface;
   static boolean dragSuppressed;
   /**
    * Time taken by the game draw plus the copy to the view.
    */
   static long drawTimeMs;
   /**
    * Time taken by update plus reset in updateFrame.
    */
   static long updateTimeMs;
   /**
    * Time between the starts of the last two updateFrame calls.
    */
   static long frameDelta;
   /**
    * Logical position of the first move of the current gesture, allocated in the static block.
    */
   static int[] touchStart;

   public CanvasNM(Context context) {
      super(context);
      this.frameTimer = new NMFrameTimer(this);
      instance = this;
      activity = (MainMIDlet)context;
      // Lets the view take focus, so it receives the key events handled below.
      this.setFocusable(true);
      this.initView();
   }

   /**
    * Returns an empty string until a dialog has been created; afterwards it reads only from the
    * latest dialog.
    */
   public static String getDialogText(String from) {
      return dialog != null ? dialog.getValue(from) : "";
   }

   public static CanvasNM getInstance() {
      return instance;
   }

   /**
    * Drops any earlier dialog, so values typed into it can no longer be read here.
    */
   public static void showInputDialog(String from, String title, String input, int max) {
      dialog = null;
      dialog = new InputDialog(activity, instance, from, title, input, max);
   }

   public static boolean checkInput(byte mode) {
      return checkInput(mode, 0, 0, screenWidth, screenHeight);
   }

   /**
    * Same rules as CanvasGL.checkInput. Mode 0 means no touch, 1 is the press point in the
    * rectangle, 2 is the drag point in it, 8 is a recorded touchStart plus the drag point in it,
    * and any other mode is the press point alone. Edges are inclusive.
    */
   public static boolean checkInput(byte mode, int x, int y, int w, int h) {
      boolean ok = true;
      if (mode == 0) {
         if (touchX != -1 || touchY != -1) {
            ok = false;
         }
      } else if (mode == 1) {
         if (touchX == -1 || touchY == -1 || !isTouchInRect(x, y, w, h)) {
            ok = false;
         }
      } else if (mode == 2) {
         if (touchX == -1 || touchY == -1 || !isDragInRect(x, y, w, h)) {
            ok = false;
         }
      } else if (mode == 8) {
         if (getTouchStart() == null || !isDragInRect(x, y, w, h)) {
            ok = false;
         }
      } else {
         ok = isTouchInRect(x, y, w, h);
      }

      return ok;
   }

   /**
    * area is x, y, width, height and needs at least four entries.
    */
   public static boolean checkInputAt(byte mode, int[] area) {
      return checkInput(mode, area[0], area[1], area[2], area[3]);
   }

   /**
    * Returns true if any given bit was pending and clears those bits. Held state is left as it is.
    */
   public static boolean consumeKey(int key) {
      boolean pressed = (pendingKeys & key) > 0;
      pendingKeys &= ~key;
      return pressed;
   }

   private static boolean isTouchInRect(int x, int y, int w, int h) {
      return touchX >= x && touchX <= x + w && touchY >= y && touchY <= y + h;
   }

   /**
    * Asset paths are relative, so one leading slash is dropped: "/img/a.png" opens "img/a.png". On
    * failure the stack trace is printed and null is returned. The caller owns the stream and must
    * close it.
    */
   public static InputStream openAsset(String path) {
      InputStream in = null;

      try {
         String assetPath = path;
         if (path.startsWith("/")) {
            assetPath = path.substring(1, path.length());
         }

         in = activity.getAssets().open(assetPath);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return in;
   }

   /**
    * Caps renderScale at densityDpi, so at 160 dpi the logical and physical sizes match.
    */
   public static void updateDensity() {
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      densityDpi = dm.densityDpi;
      if (renderScale > densityDpi) {
         renderScale = densityDpi;
      }

   }

   public static boolean isKeyHeld(int key) {
      return (heldKeys & key) > 0;
   }

   private static boolean isDragInRect(int x, int y, int w, int h) {
      return dragX >= x && dragX <= x + w && dragY >= y && dragY <= y + h;
   }

   public static boolean hasKeyHeld(int key) {
      return (heldKeys & key) > 0;
   }

   /**
    * Clears the held mask as well as the pending one.
    */
   public static void clearPendingKeys() {
      heldKeys = pendingKeys = 0;
   }

   /**
    * Hands out the live array, or null before a move has set both entries.
    */
   public static int[] getTouchStart() {
      return touchStart[0] != -1 && touchStart[1] != -1 ? touchStart : null;
   }

   /**
    * A new array with the current drag point, or null while touchStart is unset.
    */
   public static int[] getDragPosition() {
      return touchStart[0] != -1 && touchStart[1] != -1 ? new int[]{dragX, dragY} : null;
   }

   /**
    * Release, tap and anchor values are left as they are. Moves are ignored until the next down or
    * up event.
    */
   public static void resetTouch() {
      touchX = touchY = dragX = dragY = touchStart[0] = touchStart[1] = -1;
      dragSuppressed = true;
   }

   public static void resetInput() {
      clearPendingKeys();
      resetTouch();
      resetPending = true;
   }

   /**
    * Opens a dialog under the key "name", prefilled with the text read from the previous dialog
    * for that key.
    */
   public static void showNameDialog() {
      showInputDialog("name", "输入您的名字", getDialogText("name"), 0);
   }

   /**
    * Runs the activity's destroy handling and then ends the process.
    */
   public static void exitApp() {
      activity.onDestroy();
      System.exit(0);
   }

   /**
    * Worked example at 240 dpi on 2560x1600. Both caps give 120, so renderScale becomes 120 and
    * the logical size is 1280x800. The order matters: createRenderTarget needs the final size, and
    * updateFrame needs the game and running set.
    */
   private void initView() {
      updateDensity();
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      screenWidth = dm.widthPixels * renderScale / densityDpi;
      screenHeight = dm.heightPixels * renderScale / densityDpi;
      // renderScale is reduced first; screenWidth and screenHeight are then recomputed from it.
      if (screenWidth > 1280) {
         renderScale = densityDpi * 1280 / dm.widthPixels;
      }

      // Tests the first height estimate, so renderScale ends at the smaller of the two caps.
      if (screenHeight > 800) {
         int scale = densityDpi * 800 / dm.heightPixels;
         if (renderScale > scale) {
            renderScale = scale;
         }
      }

      screenWidth = dm.widthPixels * renderScale / densityDpi;
      screenHeight = dm.heightPixels * renderScale / densityDpi;

      // Physical pixel size, kept next to the logical size that initEngine stores in ScreenInfo.
      ScreenInfo.displayWidth = dm.widthPixels;
      ScreenInfo.displayHeight = dm.heightPixels;
      int temp;
      // landscape orientation: make sure width is the longer side
      if (MainMIDlet.orientation == 0) {
         if (screenWidth < screenHeight) {
            temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
            temp = ScreenInfo.displayWidth;
            ScreenInfo.displayWidth = ScreenInfo.displayHeight;
            ScreenInfo.displayHeight = temp;
         }
      }

      this.running = true;
      this.initEngine();
      this.game = new GameController();
      this.game.start();
      this.createRenderTarget();
      this.updateFrame();
   }

   /**
    * ScreenInfo's size is set before the services start. The resource buffer is 10 * 1024 * 1024
    * bytes. A default 16-point font is created here and shared with Graphics and TextLayout.
    */
   private void initEngine() {
      ScreenInfo.width = screenWidth;
      ScreenInfo.height = screenHeight;
      ResManager.setActivity(activity);
      Image.init(activity);
      AssetStore.init(activity);
      FileStore.init(activity);
      Rms.setContent(activity);
      UiManager.init(activity);
      ResManager.init();
      ResManager.setResBufSize(10485760);
      ScreenInfo.font = TextMeasurer.getFont(TextMeasurer.FACE_DEFAULT, TextMeasurer.STYLE_DEFAULT, 16);
      Graphics.setFont(ScreenInfo.font);
      TextLayout.setFont(ScreenInfo.font);
   }

   public void restoreState(Bundle savedInstanceState) {
      savedInstanceState.getIntArray("mAppleList");
      savedInstanceState.getInt("mDirection");
   }

   /**
    * Each call schedules the next frame first and then runs the game logic, so the pace is set by
    * the time since the previous call.
    */
   public void updateFrame() {
      try {
         if (this.running) {
            // cost covers everything since the previous call started. For example, 25 ms gives a
            // 15 ms wait, while 55 ms gives the 1 ms minimum.
            long cost = System.currentTimeMillis() - this.lastFrameTime;
            // aim for a 40 ms frame, wait at least 1 ms
            long timeToWait = 40L - cost > 0L ? 40L - cost : 1L;
            this.frameTimer.scheduleFrame(timeToWait);
            // Both frameDelta and the new lastFrameTime are read after scheduling, so both include
            // the scheduling time.
            frameDelta = System.currentTimeMillis() - this.lastFrameTime;
            this.lastFrameTime = System.currentTimeMillis();
            long timeBeforeUpdate = System.currentTimeMillis();
            this.game.update();
            // reset runs PageManager's pending task after the tick, once per frame.
            this.game.reset();
            updateTimeMs = System.currentTimeMillis() - timeBeforeUpdate;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public Bundle saveState() {
      Bundle map = new Bundle();
      int[] appleList = new int[]{2, 4};
      map.putIntArray("mAppleList", appleList);
      map.putInt("mDirection", Integer.valueOf('N'));
      return map;
   }

   /**
    * Creates the off-screen image at the logical size and its drawing surface.
    */
   void createRenderTarget() {
      this.renderTarget = Image.create(screenWidth, screenHeight, false);
      this.surface = this.renderTarget.getGraphics();
      // Sets the bitmap's density to renderScale so Android can scale it by densityDpi/renderScale
      // when drawing it. For example, 1280x800 at density 120 fills 2560x1600 on a 240 dpi
      // display.
      if (renderScale != densityDpi) {
         this.renderTarget.getPlatformImage().getBitmap().setDensity(renderScale);
      }

   }

   /**
    * Pausing goes through pauseGame, which does nothing while game is null.
    */
   protected void onAppPause() {
      this.pauseGame();
   }

   protected void onAppResume() {
      this.resumeGame();
   }

   public void pauseGame() {
      if (this.game != null) {
         this.game.pause();
      }

   }

   public void resumeGame() {
      if (this.game != null) {
         this.game.resume();
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      try {
         super.onDraw(canvas);
         // Runs only on the first frame: the script graphics are bound to the off-screen surface,
         // not to the view canvas.
         if (drawCanvas == null) {
            this.surface.setFont(new TextMeasurer(16));
            ImageDrawer.setGraphics(this.surface);
            Graphics.bind(this.surface);
            Graphics.setGraphics(this.surface);
         }

         // The view canvas is wrapped again for every frame.
         drawCanvas = GraphicsContext.create(canvas);
         drawCanvas.setFont(new TextMeasurer(16));

         long timeBeforeDraw = System.currentTimeMillis();
         // The game always draws into the off-screen surface; only the finished image reaches the
         // view canvas.
         this.game.draw(this.surface);
         drawCanvas.drawImage(this.renderTarget, 0, 0, 0);
         drawTimeMs = System.currentTimeMillis() - timeBeforeDraw;
         resetPending = false;
      } catch (Exception e) {
         e.printStackTrace();
         resetPending = false;
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      // Android key codes: 4 is back, 23 is the d-pad centre, and 19 to 22 are the d-pad
      // directions. Other keys fall through to View.
      if (keyCode == 4) {
         pendingKeys |= KEY_BACK;
         heldKeys |= KEY_BACK;
      } else if (keyCode == 23) {
         pendingKeys |= KEY_OK;
         heldKeys |= KEY_OK;
      } else if (keyCode == 19) {
         pendingKeys |= KEY_UP;
         heldKeys |= KEY_UP;
      } else if (keyCode == 20) {
         pendingKeys |= KEY_DOWN;
         heldKeys |= KEY_DOWN;
      } else if (keyCode == 21) {
         pendingKeys |= KEY_LEFT;
         heldKeys |= KEY_LEFT;
      } else if (keyCode == 22) {
         pendingKeys |= KEY_RIGHT;
         heldKeys |= KEY_RIGHT;
      } else {
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean result = true;
      if (keyCode == 4) {
         heldKeys &= ~KEY_BACK;
      } else if (keyCode == 23) {
         heldKeys &= ~KEY_OK;
      } else if (keyCode == 19) {
         heldKeys &= ~KEY_UP;
      } else if (keyCode == 20) {
         heldKeys &= ~KEY_DOWN;
      } else if (keyCode == 21) {
         heldKeys &= ~KEY_LEFT;
      } else if (keyCode == 22) {
         heldKeys &= ~KEY_RIGHT;
      } else {
         result = super.onKeyUp(keyCode, event);
      }

      return result;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      int x = (int)event.getX() * renderScale / densityDpi;
      int y = (int)event.getY() * renderScale / densityDpi;
      // Action 0 is a press: every point is set to it and the release point is cleared.
      if (event.getAction() == 0) {
         dragSuppressed = false;
         touchX = x;
         touchY = y;
         dragX = x;
         dragY = y;
         releaseX = -1;
         releaseY = -1;
         anchorX = x;
         anchorY = y;
         tapX = x;
         tapY = y;
      } else if (event.getAction() == 1) {
         touchX = touchY = dragX = dragY = touchStart[0] = touchStart[1] = -1;
         dragSuppressed = false;
         releaseX = x;
         releaseY = y;
         anchorX = -1;
         anchorY = -1;
      } else if (event.getAction() == 2) {
         if (!dragSuppressed) {
            if (touchStart[0] == -1) {
               touchStart[0] = x;
            }

            if (touchStart[1] == -1) {
               touchStart[1] = y;
            }

            dragX = x;
            dragY = y;
         }

         releaseX = -1;
         releaseY = -1;
         // While the anchor is cleared, a move seeds both the anchor and tap with the move point.
         if (anchorX == -1 || anchorY == -1) {
            anchorX = x;
            anchorY = y;
            tapX = x;
            tapY = y;
         }
      }

      return true;
   }

   static {
      // -1 in every coordinate means no touch; touchStart is allocated here.
      touchX = touchY = dragX = dragY = releaseX = releaseY = anchorX = anchorY = tapX = tapY = -1;
      renderScale = 240;
      dragSuppressed = false;
      touchStart = new int[]{-1, -1};
   }
}

/*
 * Runs the game on an OpenGL surface view. It computes a logical screen size from the physical
 * display and a render scale, starts the engine's resource, storage, UI and font services, and
 * then creates and starts a GameController. Each drawFrame updates the game and draws it on the
 * surface's graphics context. Android key and touch events are stored in static bit masks and in
 * coordinates scaled to logical pixels. Game code reads them through checkInput, consumeKey, the
 * key-held tests and the touch getters. All of this input state is static, so every caller sees
 * the same latest values.
 */
package main;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import engineBase.core.ScreenInfo;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.Image;
import engineBase.graphics.RenderMode;
import engineBase.graphics.opengl.base.BaseGLSurfaceView;
import engineBase.io.Rms;
import engineBase.io.storage.AssetStore;
import engineBase.io.storage.FileStore;
import engineBase.res.ResManager;
import engineBase.ui.UiManager;

import game.GameController;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.extAPI.TextLayout;

public class CanvasGL extends BaseGLSurfaceView {
   private GLRedrawHandler updateHandler;
   /**
    * Press bits are set on key down and are removed one at a time by consumeKey, so each press is
    * reported once. heldKeys stays set until the key-up handler clears it.
    */
   public static int pendingKeys;
   public static int heldKeys;
   public static int touchX;
   public static int touchY;
   public static int dragX;
   public static int dragY;
   /**
    * Logical point of the last release; reset to -1 on each down or move event.
    */
   public static int releaseX;
   public static int releaseY;
   /**
    * Tap and anchor start at the press point on a down event. A move while tapX or tapY is -1
    * seeds both pairs with the move point.
    */
   public static int tapX;
   public static int tapY;
   public static int anchorX;
   public static int anchorY;
   /**
    * Each key constant is a distinct power of two, so several keys can be combined in one mask and
    * tested with a bitwise AND.
    */
   public static final int KEY_UP = 1;
   public static final int KEY_DOWN = 2;
   public static final int KEY_LEFT = 4;
   public static final int KEY_RIGHT = 8;
   public static final int KEY_OK = 65536;
   public static final int KEY_BACK = 262144;
   private static CanvasGL instance;
   private static GraphicsContext currentCanvas;
   private static MainMIDlet activity;
   boolean running;
   private static int screenWidth;
   private static int screenHeight;
   public static int densityDpi;
   /**
    * Dots per inch the logical screen is drawn at: logical size = physical size * renderScale /
    * densityDpi. It starts at 240, and the code here only ever lowers it.
    */
   public static int renderScale;
   GameController game;
   /**
    * Raised by resetInput and cleared at the end of the next drawFrame, whether that frame drew
    * normally or threw.
    */
   public static boolean resetPending;
   /**
    * Logical position of the first move event in the current gesture, {-1, -1} when there is none.
    */
   static int[] touchStart = new int[]{-1, -1};
   /**
    * Set by resetTouch so that move events from a gesture already in progress are ignored until
    * the next down or up event.
    */
   static boolean dragSuppressed;

   /**
    * Uses the whole logical screen as the test rectangle.
    */
   public static boolean checkInput(byte mode) {
      return checkInput(mode, 0, 0, screenWidth, screenHeight);
   }

   /**
    * Mode 0 is true only while no finger is down. Mode 1 needs a touch whose press point lies
    * inside the rectangle, and mode 2 needs a touch whose current drag point lies inside it. Mode
    * 8 needs a recorded touchStart and the drag point inside. Any other mode tests only the press
    * point. The bounds are inclusive: with x=0 and w=100, touchX from 0 to 100 matches.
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
    * area holds x, y, width and height in that order and must have at least four entries.
    */
   public static boolean checkInputAt(byte mode, int[] area) {
      return checkInput(mode, area[0], area[1], area[2], area[3]);
   }

   /**
    * Reports whether any of the given bits was pressed, then removes them from pendingKeys only,
    * so isKeyHeld still sees a key that is held down.
    */
   public static boolean consumeKey(int key) {
      boolean pressed = (pendingKeys & key) > 0;
      pendingKeys &= ~key;
      return pressed;
   }

   private static boolean isTouchInRect(int x, int y, int w, int h) {
      return touchX >= x && touchX <= x + w && touchY >= y && touchY <= y + h;
   }

   public CanvasGL(Context context) {
      super(context);
      this.updateHandler = new GLRedrawHandler(this);
      // The context must be the MainMIDlet activity, or this cast throws. The static activity must
      // also be set before initView calls updateDensity, which reads it.
      activity = (MainMIDlet)context;
      instance = this;
      this.initView();
   }

   /**
    * Reads heldKeys; hasKeyHeld below does exactly the same.
    */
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
    * Caps renderScale at the display's density. For example, at 160 dpi renderScale drops from 240
    * to 160, so the logical size equals the physical pixel size.
    */
   public static void updateDensity() {
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      densityDpi = dm.densityDpi;
      if (renderScale > densityDpi) {
         renderScale = densityDpi;
      }

   }

   /**
    * Clears the held bits as well as the pending ones.
    */
   public static void clearPendingKeys() {
      heldKeys = pendingKeys = 0;
   }

   /**
    * Returns the live shared array, not a copy, and null until a move has filled both entries.
    */
   public static int[] getTouchStart() {
      return touchStart[0] != -1 && touchStart[1] != -1 ? touchStart : null;
   }

   /**
    * Returns a new array with the drag point, but only once touchStart is recorded.
    */
   public static int[] getDragPosition() {
      return touchStart[0] != -1 && touchStart[1] != -1 ? new int[]{dragX, dragY} : null;
   }

   /**
    * Leaves the release, tap and anchor values as they are, and blocks drag tracking until the
    * next down or up event.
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
    * Worked example at 240 dpi on a 2560x1600 display. The first estimate is 2560x1600, so the
    * width cap gives 240*1280/2560 = 120 and the height cap also gives 120. The recomputed logical
    * size is then 1280x800.
    */
   private void initView() {
      updateDensity();
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      screenWidth = dm.widthPixels * renderScale / densityDpi;
      screenHeight = dm.heightPixels * renderScale / densityDpi;
      // renderScale is lowered here and the logical size is recomputed below.
      if (screenWidth > 1280) {
         renderScale = densityDpi * 1280 / dm.widthPixels;
      }

      // Tests the first height estimate, so renderScale ends as the smaller of the width cap and
      // the height cap.
      if (screenHeight > 800) {
         int scale = densityDpi * 800 / dm.heightPixels;
         if (renderScale > scale) {
            renderScale = scale;
         }
      }

      screenWidth = dm.widthPixels * renderScale / densityDpi;
      screenHeight = dm.heightPixels * renderScale / densityDpi;
      // ScreenInfo keeps the physical pixel size next to the logical size that initEngine stores.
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

      // drawFrame does nothing until running is true.
      this.running = true;
      this.initEngine();
      this.game = new GameController();
      this.game.start();
   }

   /**
    * ScreenInfo's size is set before any service starts. The resource buffer is 10485760 bytes,
    * which is 10 * 1024 * 1024. The font is whatever ScreenInfo.font already holds.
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
      Graphics.setFont(ScreenInfo.font);
      TextLayout.setFont(ScreenInfo.font);
   }

   public void restoreState(Bundle savedInstanceState) {
      savedInstanceState.getIntArray("mAppleList");
      savedInstanceState.getInt("mDirection");
   }

   /**
    * Called for each GL frame. A render mode of 0 switches to a restart; otherwise the frame
    * rebinds the graphics if needed, updates the game and then draws it.
    */
   @Override
   public void drawFrame() {
      try {
         if (this.running) {
            // In mode 0, running becomes false so that every later frame is skipped, and the
            // activity's restart handler is posted once.
            if (RenderMode.get() == 0) {
               this.running = false;
               activity.postRestart();
            } else {
               GraphicsContext screenCanvas = super.getGraphics();
               // Rebinds the font and script graphics only when the surface hands back a different
               // context object than the one used last frame.
               if (currentCanvas == null || currentCanvas != screenCanvas) {
                  currentCanvas = screenCanvas;
                  currentCanvas.setFont(ScreenInfo.font);
                  ImageDrawer.setGraphics(currentCanvas);
                  Graphics.bind(currentCanvas);
                  Graphics.setGraphics(currentCanvas);
               }

               // The order update, handler message, draw means each frame draws the state produced
               // by this frame's update.
               this.game.update();
               this.updateHandler.sendEmptyMessage(0);
               this.game.draw(currentCanvas);
               resetPending = false;
            }
         }
      } catch (Exception e) {
         // The exception is printed and the frame ends, so the next frame still runs. resetPending
         // is cleared on this path too.
         e.printStackTrace();
         resetPending = false;
      }

   }

   public Bundle saveState() {
      Bundle map = new Bundle();
      int[] appleList = new int[]{2, 4};
      map.putIntArray("mAppleList", appleList);
      map.putInt("mDirection", Integer.valueOf('N'));
      return map;
   }

   protected void onAppPause() {
      if (this.game != null) {
         this.game.pause();
      }

   }

   protected void onAppResume() {
      if (this.game != null) {
         this.game.resume();
      }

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
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      // Android key codes: 4 is back, 23 is the d-pad centre, and 19 to 22 are the d-pad up, down,
      // left and right.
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
         // Any other key goes to the view's default handling, which decides the return value.
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean result = true;
      if (keyCode == 23) {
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
      // The raw coordinate is truncated to an int before scaling. For example, x=1000 with
      // renderScale 240 and densityDpi 480 gives 500.
      int x = (int)event.getX() * renderScale / densityDpi;
      int y = (int)event.getY() * renderScale / densityDpi;
      // Action 0 is a press: it clears suppression and sets touch, drag, tap and anchor to the
      // press point.
      if (event.getAction() == 0) {
         dragSuppressed = false;
         touchX = x;
         touchY = y;
         dragX = x;
         dragY = y;
         releaseX = -1;
         releaseY = -1;
         tapX = x;
         tapY = y;
         anchorX = x;
         anchorY = y;
      } else if (event.getAction() == 1) {
         touchX = touchY = dragX = dragY = touchStart[0] = touchStart[1] = -1;
         dragSuppressed = false;
         releaseX = x;
         releaseY = y;
         tapX = -1;
         tapY = -1;
      } else if (event.getAction() == 2) {
         if (!dragSuppressed) {
            // Only the first move of a gesture fills touchStart, so it holds the first move point
            // rather than the press point.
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
         if (tapX == -1 || tapY == -1) {
            tapX = x;
            tapY = y;
            anchorX = x;
            anchorY = y;
         }
      }

      return true;
   }

   static {
      // -1 in every coordinate means no touch.
      touchX = touchY = dragX = dragY = releaseX = releaseY = anchorX = anchorY = tapX = tapY = -1;
      renderScale = 240;
      resetPending = false;
      dragSuppressed = false;
   }
}

/*
 * Gives scripts one static input facade. Key and pointer calls go to whichever canvas class
 * RenderMode selects at the moment of the call, so a script never names CanvasNM or CanvasGL
 * itself. Most of these calls read or reset the canvas's static fields. pointerState also consumes
 * a released tap by clearing its release point. Text entry goes through one shared InputDialog:
 * openTextInput builds it on the UI thread, getText reads confirmed values by key, and clearText
 * or closeTextInput drop it. The long tail of methods only forwards to these under other names.
 */
package scriptAPI.core;

import engineBase.graphics.RenderMode;
import engineBase.ui.InputDialog;

import main.CanvasGL;
import main.CanvasNM;
import main.MainMIDlet;

/**
 * Keys, pointer and text fields, read from the static state of the canvas RenderMode selects
 * (0 CanvasNM, 1 CanvasGL). Key masks: up 1, down 2, left 4, right 8, ok 65536, left soft
 * 131072, back/right soft 262144.
 */
public class InputState {
   // The latest text dialog; CanvasGL keeps none of its own.
   static volatile InputDialog dialog;

   /**
    * Picks the canvas again for every call, and any RenderMode value other than 0 goes to
    * CanvasGL. A mode switch therefore affects the very next input call.
    */
   static boolean nm() {
      return RenderMode.get() == 0;
   }

   /**
    * Reports a press once: the canvas clears the bits it reads.
    */
   public static boolean isKeyPressed(int mask) {
      // This call changes canvas state, unlike a plain read. Calling it twice for the same mask in
      // one frame can give true and then false.
      return nm() ? CanvasNM.consumeKey(mask) : CanvasGL.consumeKey(mask);
   }

   public static boolean isKeyHeld(int mask) {
      // Forwards the mask unchanged to the held-key query of the active canvas; the masks listed
      // on the class apply here too.
      return nm() ? CanvasNM.isKeyHeld(mask) : CanvasGL.isKeyHeld(mask);
   }

   /**
    * Clears pending and held keys and the touch state.
    */
   public static void clearInput() {
      // Only the canvas selected now is reset. The other canvas keeps its keys and touch state
      // across a RenderMode switch.
      if (nm()) {
         CanvasNM.clearPendingKeys();
         CanvasNM.resetTouch();
      } else {
         CanvasGL.clearPendingKeys();
         CanvasGL.resetTouch();
      }
   }

   /**
    * Has no body, so calling it each frame changes nothing; the input state lives in the canvases'
    * static fields.
    */
   public static void update() {
   }

   public static void clearPointer() {
      // Resets touch only and leaves pending keys alone, whereas clearInput resets both.
      if (nm()) {
         CanvasNM.resetTouch();
      } else {
         CanvasGL.resetTouch();
      }
   }

   /**
    * Mode 1: touch down inside the rect; 8: a drag has started and the drag point is inside.
    */
   public static boolean checkPointer(int mode, int x, int y, int w, int h) {
      // The cast to byte keeps the low 8 bits of mode, so modes 1 and 8 pass unchanged; x, y, w
      // and h give the rectangle the canvas tests against.
      return nm() ? CanvasNM.checkInput((byte)mode, x, y, w, h) : CanvasGL.checkInput((byte)mode, x, y, w, h);
   }

   /**
    * Current pointer position, -1 when none.
    */
   public static int getPointerX() {
      // Returns the canvas's dragX field directly, so the value is as recent as the canvas's last
      // pointer update.
      return nm() ? CanvasNM.dragX : CanvasGL.dragX;
   }

   public static int getPointerY() {
      // Y counterpart of getPointerX, read from dragY of the active canvas.
      return nm() ? CanvasNM.dragY : CanvasGL.dragY;
   }

   /**
    * Where the touch went down, -1 when none.
    */
   public static int getPressX() {
      // Reads touchX of the active canvas. Paired with getPointerX it measures how far a drag has
      // moved: a press at 40 with the pointer at 55 gives 15.
      return nm() ? CanvasNM.touchX : CanvasGL.touchX;
   }

   public static int getPressY() {
      // Y counterpart of getPressX, read from touchY.
      return nm() ? CanvasNM.touchY : CanvasGL.touchY;
   }

   /**
    * Drops the tap under way, its press point and a release not yet reported (the page switch's).
    */
   public static void dropTap() {
      // One chained assignment sets all four tap fields to -1. pointerState then fails its press
      // and release checks and returns all -1 until the canvas records a new tap.
      if (nm()) {
         CanvasNM.tapX = CanvasNM.tapY = CanvasNM.releaseX = CanvasNM.releaseY = -1;
      } else {
         CanvasGL.tapX = CanvasGL.tapY = CanvasGL.releaseX = CanvasGL.releaseY = -1;
      }
   }

   /**
    * A tap once it is released: {press x, press y, release x, release y}, reported once; all -1
    * while a touch is down, after the release was reported, or when its press was dropped.
    */
   public static int[] pointerState() {
      // Copies the four fields into a fresh array before anything is cleared, so the returned
      // values survive the reset below.
      int[] state = nm() ? new int[]{CanvasNM.tapX, CanvasNM.tapY, CanvasNM.releaseX, CanvasNM.releaseY}
            : new int[]{CanvasGL.tapX, CanvasGL.tapY, CanvasGL.releaseX, CanvasGL.releaseY};
      // Only the release x and the press x are tested. A press at (10,20) with a release at
      // (12,22) passes; a release x still at -1 means no released tap yet.
      if (state[2] == -1 || state[0] == -1) {
         return new int[]{-1, -1, -1, -1};
      }
      // Only the release point is cleared and the press point stays. The next call sees state[2]
      // == -1 and returns all -1, which is what makes each tap report once.
      if (nm()) {
         CanvasNM.releaseX = CanvasNM.releaseY = -1;
      } else {
         CanvasGL.releaseX = CanvasGL.releaseY = -1;
      }
      return state;
   }

   /**
    * -1 when no touch is down.
    */
   public static int getPointerState() {
      // Returns the press x itself, so callers compare it with -1 rather than read it as a state
      // code.
      return getPressX();
   }

   public static int getWheel() {
      // Always 0; neither canvas is asked for wheel input.
      return 0;
   }

   /**
    * Mode 1 (inline field reopened each frame) belongs to platform 3 only; here every field is a
    * dialog, and a new one replaces the last. z, minLen, type and password are not used by it.
    */
   public static void openTextInput(int mode, final String key, final String title, final String text, int z, int minLen, final int maxLen, int type, boolean password) {
      // Dialogs belong on the UI thread; the GL game loop runs on its own.
      MainMIDlet.instance.runOnUiThread(new Runnable() {
         public void run() {
            // The canvas is passed only in RenderMode 0; under CanvasGL the dialog gets null in
            // its place. When called from a thread other than the UI thread, runOnUiThread posts
            // this block. A getText right after openTextInput may then still read the previous
            // dialog.
            dialog = new InputDialog(MainMIDlet.instance, nm() ? CanvasNM.getInstance() : null, key, title, text, maxLen);
         }
      });
   }

   public static void openTextInput(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) {
      // Fixes mode at 0. The longer overload never reads mode in its body, so both overloads
      // behave alike.
      openTextInput(0, key, title, text, z, minLen, maxLen, type, password);
   }

   /**
    * Text confirmed for key, "" if none.
    */
   public static String getText(String key) {
      // A missing dialog and a null value for this key both become "", so callers never get null
      // back.
      String s = dialog != null ? dialog.getValue(key) : "";
      return s == null ? "" : s;
   }

   public static String getText(String key, String current) {
      String s = getText(key);
      // An empty confirmed text can't be told apart from no text, so both keep current. With
      // nothing confirmed and current "abc", the result is "abc".
      return s.equals("") ? current : s;
   }

   /**
    * Forgets the text of key until the next entry.
    */
   public static void clearText(String key) {
      // One dialog holds the text of every key. Dropping it for one key therefore also empties
      // getText for the other keys of that dialog. When key has no text, the dialog is kept.
      if (!getText(key).equals("")) {
         dialog = null;
      }
   }

   /**
    * Closes the text entry: the dialog and its confirmed text are forgotten, so getText gives ""
    * until the next entry.
    */
   public static void closeTextInput() {
      // Only the reference is dropped; no method of the dialog is called here.
      dialog = null;
   }

   // ---- other names used by callers

   public static boolean isPressed(int mask) { return isKeyPressed(mask); }
   /**
    * isKeyDown, keyPressed, isKey and pressed, like isPressed above them, all return isKeyPressed
    * and so consume the press they report.
    */
   public static boolean isKeyDown(int mask) { return isKeyPressed(mask); }
   public static boolean keyPressed(int mask) { return isKeyPressed(mask); }
   public static boolean isKey(int mask) { return isKeyPressed(mask); }
   public static boolean pressed(int mask) { return isKeyPressed(mask); }
   /**
    * Each of these ten names returns exactly isKeyHeld(mask); none of them tracks a release,
    * repeat or tap of its own.
    */
   public static boolean isKeyReleased(int mask) { return isKeyHeld(mask); }
   public static boolean isHeld(int mask) { return isKeyHeld(mask); }
   public static boolean isKeyRepeated(int mask) { return isKeyHeld(mask); }
   public static boolean keyHeld(int mask) { return isKeyHeld(mask); }
   public static boolean isRepeated(int mask) { return isKeyHeld(mask); }
   public static boolean isReleased(int mask) { return isKeyHeld(mask); }
   public static boolean isKeyTapped(int mask) { return isKeyHeld(mask); }
   public static boolean isKeyUp(int mask) { return isKeyHeld(mask); }
   public static boolean held(int mask) { return isKeyHeld(mask); }
   public static boolean keyReleased(int mask) { return isKeyHeld(mask); }
   /**
    * Each no-argument name from here to releaseAll runs clearInput, resetting both the keys and
    * the touch state of the active canvas.
    */
   public static void clearKeys() { clearInput(); }
   public static void consume() { clearInput(); }
   public static void clear() { clearInput(); }
   public static void resetKeys() { clearInput(); }
   public static void releaseKeys() { clearInput(); }
   public static void reset() { clearInput(); }
   public static void clearEvents() { clearInput(); }
   public static void consumeKey() { clearInput(); }
   public static void resetInput() { clearInput(); }
   public static void consumeKeys() { clearInput(); }
   public static void clearKeyState() { clearInput(); }
   public static void acknowledge() { clearInput(); }
   public static void endInput() { clearInput(); }
   public static void consumeInput() { clearInput(); }
   public static void advance() { clearInput(); }
   public static void clearInputs() { clearInput(); }
   public static void clearPress() { clearInput(); }
   public static void releaseKey() { clearInput(); }
   public static void finish() { clearInput(); }
   public static void resetAll() { clearInput(); }
   public static void releaseAll() { clearInput(); }
   /**
    * These three reset the touch state only, through clearPointer, and leave pending keys in
    * place.
    */
   public static void clearTouch() { clearPointer(); }
   public static void resetPointer() { clearPointer(); }
   public static void consumePointer() { clearPointer(); }
   /**
    * The names from here to isKeyIn pass mode and the rectangle to checkPointer unchanged. The
    * five-argument isPressed differs from isPressed(int mask) only in argument count, and that
    * count decides between a pointer test and a key press.
    */
   public static boolean isPointerIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isPressedIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isTouchedIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isPointerInRect(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isPointerPressed(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean pointerIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean hitTest(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isTouchIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isTouched(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isTappedIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isTapInRect(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean hitRect(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isInArea(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isTouchInRect(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean pointerHit(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isClicked(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean checkEvent(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isPressed(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isClickedIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean inRect(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean pointerInArea(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isInRegion(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean pointerReleasedIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isPointerDownIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean pointerPressIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean checkState(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean checkArea(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean checkItem(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean checkTapHold(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean touched(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean pointerPressedIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isPointerUpIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   public static boolean isKeyIn(int mode, int x, int y, int w, int h) { return checkPointer(mode, x, y, w, h); }
   /**
    * pointerX through getHoverX all return getPointerX, the drag position, -1 when none.
    */
   public static int pointerX() { return getPointerX(); }
   public static int getCursorX() { return getPointerX(); }
   public static int lastX() { return getPointerX(); }
   public static int getX() { return getPointerX(); }
   public static int getTouchX() { return getPointerX(); }
   public static int getHoverX() { return getPointerX(); }
   /**
    * pointerY through getHoverY, touchValue among them, all return getPointerY.
    */
   public static int pointerY() { return getPointerY(); }
   public static int getTouchY() { return getPointerY(); }
   public static int touchValue() { return getPointerY(); }
   public static int getCursorY() { return getPointerY(); }
   public static int lastY() { return getPointerY(); }
   public static int getY() { return getPointerY(); }
   public static int getHoverY() { return getPointerY(); }
   /**
    * These three return getPointerState, which is the press x, so -1 means no touch is down.
    */
   public static int getTouchIndex() { return getPointerState(); }
   public static int getAction() { return getPointerState(); }
   public static int getState() { return getPointerState(); }
   /**
    * Always 0, through getWheel.
    */
   public static int getWheelDelta() { return getWheel(); }
   /**
    * These ten names without a mode, down to open, call the eight-argument openTextInput, which
    * fixes mode at 0.
    */
   public static void openInput(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void openEditor(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void openNumberInput(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void openInputDialog(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void showEditor(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void showInputDialog(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void openInputBox(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void requestInput(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void showTextInput(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   public static void open(String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(key, title, text, z, minLen, maxLen, type, password); }
   /**
    * These eight names pass mode on, though openTextInput doesn't read it. Each opens a dialog at
    * once on every platform, unlike addTextField.
    */
   public static void showInput(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void openInput(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void openEditor(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void showInlineInput(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void showInputField(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void openInputMode(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void showInlineEditor(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   public static void showTextInput(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   /** An inline field: only platform 3 shows it at once; here a field opens its dialog when it is chosen. */
   public static void addTextField(int mode, String key, String title, String text, int z, int minLen, int maxLen, int type, boolean password) { if (AppState.getPlatform() == 3) openTextInput(mode, key, title, text, z, minLen, maxLen, type, password); }
   /**
    * These eight names return getText(key): "" when nothing is confirmed, never null.
    */
   public static String getInput(String key) { return getText(key); }
   public static String getInputText(String key) { return getText(key); }
   public static String takeInput(String key) { return getText(key); }
   public static String getString(String key) { return getText(key); }
   public static String getTextInput(String key) { return getText(key); }
   public static String getParam(String key) { return getText(key); }
   public static String getEditText(String key) { return getText(key); }
   public static String getStringValue(String key) { return getText(key); }
   /**
    * These names, down to getTextOr, return getText(key, current), keeping current when no text is
    * confirmed.
    */
   public static String syncText(String key, String current) { return getText(key, current); }
   public static String syncInput(String key, String current) { return getText(key, current); }
   public static String getInputOrDefault(String key, String current) { return getText(key, current); }
   public static String readInput(String key, String current) { return getText(key, current); }
   public static String getInputValue(String key, String current) { return getText(key, current); }
   public static String pollText(String key, String current) { return getText(key, current); }
   public static String getTextOrDefault(String key, String current) { return getText(key, current); }
   public static String editText(String key, String current) { return getText(key, current); }
   public static String getString(String key, String current) { return getText(key, current); }
   public static String readInlineText(String key, String current) { return getText(key, current); }
   public static String getInputTextOrDefault(String key, String current) { return getText(key, current); }
   public static String getTextInput(String key, String current) { return getText(key, current); }
   public static String syncInputText(String key, String current) { return getText(key, current); }
   public static String updateInputText(String key, String current) { return getText(key, current); }
   public static String readEditText(String key, String current) { return getText(key, current); }
   public static String pollInputText(String key, String current) { return getText(key, current); }
   public static String getTextOr(String key, String current) { return getText(key, current); }
   /**
    * With a key argument, clearInput and resetInput run clearText and forget the dialog. Their
    * no-argument forms clear keys and touch instead, so adding or dropping the argument changes
    * which state is reset.
    */
   public static void clearInput(String key) { clearText(key); }
   public static void resetText(String key) { clearText(key); }
   public static void closeInput(String key) { clearText(key); }
   public static void clearValue(String key) { clearText(key); }
   public static void resetInput(String key) { clearText(key); }
   public static void clearString(String key) { clearText(key); }
   public static void removeParam(String key) { clearText(key); }
   public static void clearTextInput(String key) { clearText(key); }
   public static void clearInputText(String key) { clearText(key); }
   public static void removeTextField(String key) { clearText(key); }
   /**
    * All three drop the dialog through closeTextInput, whichever keys it held.
    */
   public static void closeInput() { closeTextInput(); }
   public static void hideInput() { closeTextInput(); }
   public static void close() { closeTextInput(); }
}

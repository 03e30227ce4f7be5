package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import main.CanvasNM;
import main.MainMIDlet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import valneRen.Clock;
import valneRen.game.AccountBindScreen;
import valneRen.game.comUI.MenuGroup;

/**
 * The host's part, shared by launch.Start and the job tests: starts the stand-in server and
 * MainMIDlet under Robolectric, runs the frame loop in real time and plays the steps of Start
 * ("wait N", "tap X Y", "key NAME", "text S", and "enter", the first job in few steps).
 */
public class Host {
   public final StandInServer server;
   public final MainMIDlet activity;
   private Bitmap screen;
   private Canvas screenCanvas;

   /** Starts the stand-in server on this machine and points the app at it before MainMIDlet is created. */
   public Host() throws Exception {
      this.server = StandInServer.start(0);
      System.setProperty("valneRen.passportHosts", this.server.baseUrl());
      this.activity = Robolectric.buildActivity(MainMIDlet.class).setup().windowFocusChanged(true).get();
   }

   private final PrintStream stderr = System.err;
   private final ByteArrayOutputStream errors = this.keepErrors();

   /** Stops the server; fails when the game printed a stack trace (its frame loop prints each
    * exception it catches) since the host started. */
   public void stop() {
      System.setErr(stderr);
      this.server.stop();
      String printed = this.errors.toString();
      if (printed.contains("\tat ")) {
         throw new AssertionError("the game threw:\n" + printed);
      }
   }

   /** What the game printed to System.err since the host started or the last call; from here on
    * stop no longer sees it (for a mistake the game reports with a stack trace). */
   public String takeErrors() {
      String printed = this.errors.toString();
      this.errors.reset();
      return printed;
   }

   /** From here on the frame loop's stack traces (it prints the exceptions it catches) are kept
    * in the stream returned as well as printed, until stop. */
   public ByteArrayOutputStream keepErrors() {
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      PrintStream before = System.err;
      System.setErr(new PrintStream(new OutputStream() {
         @Override
         public void write(int b) {
            before.write(b);
            printed.write(b);
         }
      }, true));
      return printed;
   }

   /** Plays steps separated by ';'; fails on a step that cannot be played. */
   public void play(String steps) throws Exception {
      for (String step : steps.split(";")) {
         if (!step.trim().isEmpty() && !this.step(step.trim())) {
            throw new AssertionError("step failed: " + step.trim());
         }
      }
   }

   /** Plays one step; false when it is unknown or a "text" step finds no input dialog open. */
   public boolean step(String step) throws Exception {
      String[] word = step.split("\\s+", 2);
      String arg = word.length > 1 ? word[1].trim() : "";
      if (word[0].equals("wait")) {
         this.frames(Long.parseLong(arg));
      } else if (word[0].equals("enter")) {
         this.enter(arg.isEmpty() ? "player1" : arg);
      } else if (word[0].equals("register")) {
         this.register(arg);
      } else if (word[0].equals("tap")) {
         String[] xy = arg.split("\\s+");
         float x = Float.parseFloat(xy[0]);
         float y = Float.parseFloat(xy[1]);
         View view = this.activity.gameView.getView();
         long down = SystemClock.uptimeMillis();
         view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
         this.frames(100);
         view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
         this.frames(100);
      } else if (word[0].equals("key")) {
         int code = keyCode(arg);
         View view = this.activity.gameView.getView();
         if (!view.isFocused()) {
            // As a D-pad press on a device does, leave touch mode and focus the game view.
            view.requestFocusFromTouch();
         }
         int held = CanvasNM.heldKeys;
         this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
         // Released once a frame has taken the press, within 100 ms: a menu repeats a key still
         // held 150 ms after it moved, which one slow frame on a busy machine could make.
         int bit = CanvasNM.heldKeys & ~held;
         long end = System.currentTimeMillis() + 100;
         do {
            this.frames(10);
         } while ((CanvasNM.pendingKeys & bit) != 0 && System.currentTimeMillis() < end);
         this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
         // menus take one move per 150 ms
         this.frames(200);
      } else if (word[0].equals("text")) {
         Dialog dialog = ShadowDialog.getLatestDialog();
         if (!(dialog instanceof AlertDialog && dialog.isShowing())) {
            System.out.println("no input dialog open");
            return false;
         }
         EditText edit = findEdit(dialog.getWindow().getDecorView());
         if (edit != null) {
            edit.setText(arg);
         }
         ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
         this.frames(100);
      } else {
         System.out.println("unknown step: " + step);
         return false;
      }
      return true;
   }

   /**
    * The first job in few steps, for a fresh account: registers user (password "secret1") on the
    * login form, logs in, enters the server, creates the character named user (at most 8 letters)
    * and chooses the first country. Ends on the world map (page 6); fails where a step does not
    * reach its screen.
    */
   public void enter(String user) throws Exception {
      this.register(user);
      this.select(LOGIN_FORM, 0);
      this.play("key OK; text " + user);
      this.select(LOGIN_FORM, 1);
      this.play("key OK; text secret1");
      this.select(LOGIN_FORM, 3);
      this.play("key OK");
      this.until("server list", () -> Clock.getPage() == 4 && AccountBindScreen.state == 28, 5000);
      this.play("key DOWN; wait 300; key OK");
      // a fresh client is first offered the resource host's newer script files: OK fetches them
      java.lang.reflect.Field step = AccountBindScreen.class.getDeclaredField("downloadStep");
      step.setAccessible(true);
      this.until("script offer or character creation", () -> AccountBindScreen.state == 30
            || AccountBindScreen.state == 40 && this.intOf(step) == 1, 8000);
      if (AccountBindScreen.state == 40) {
         this.play("key OK");
      }
      this.until("character creation", () -> AccountBindScreen.state == 30, 8000);
      this.play("key OK; text " + user + "; key DOWN; wait 300; key OK; wait 2000; key OK");
      this.until("country list", () -> AccountBindScreen.state == 32, 5000);
      this.play("wait 1000; key OK; wait 2000; key OK; wait 2000; key OK");
      this.until("world map", () -> Clock.getPage() == 6, 10000);
   }

   /**
    * Registers user with the password "secret1" on the login form, from the start; ends on the
    * login form with the first item (the name field) selected.
    */
   public void register(String user) throws Exception {
      this.until("login form", () -> Clock.getPage() == 2 && AccountBindScreen.state == 0, 20000);
      // the form takes keys once it is laid out and drawn
      this.frames(1000);
      this.select(LOGIN_FORM, 5);
      this.play("key OK");
      this.until("register form", () -> AccountBindScreen.state == 4, 3000);
      this.play("key OK; text " + user);
      this.select(REGISTER_FORM, 1);
      this.play("key OK; text secret1");
      this.select(REGISTER_FORM, 2);
      this.play("key OK; text secret1");
      this.select(REGISTER_FORM, 6);
      this.play("key OK");
      this.until("registered", () -> AccountBindScreen.state == 46, 5000);
      // its second button closes it; the first logs in
      this.select(REGISTERED, 1);
      this.play("key OK");
      this.until("login form", () -> AccountBindScreen.state == 0, 3000);
   }

   /** The menu groups of the login form, the register form and the "registered" panel's buttons. */
   public static final String LOGIN_FORM = "mainMenu";
   public static final String REGISTER_FORM = "registList";
   public static final String REGISTERED = "registsuc";

   /**
    * Moves a menu's selection to item with UP and DOWN, reading where it is after each key (a key
    * held across frames may move it twice).
    */
   public void select(String group, int item) throws Exception {
      for (int i = 0; i < 20 && MenuGroup.getSelectedIndex(group) != item; i++) {
         this.play(MenuGroup.getSelectedIndex(group) < item ? "key DOWN" : "key UP");
      }
      if (MenuGroup.getSelectedIndex(group) != item) {
         throw new AssertionError("not reached: item " + item + " of " + group);
      }
   }

   private int intOf(java.lang.reflect.Field f) {
      try {
         return f.getInt(null);
      } catch (IllegalAccessException e) {
         throw new AssertionError(e);
      }
   }

   /** Runs frames until cond holds; fails, naming what, after ms. */
   public void until(String what, BooleanSupplier cond, long ms) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      while (!cond.getAsBoolean()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("not reached: " + what + " (page " + Clock.getPage() + ", state "
                  + AccountBindScreen.state + ")");
         }
         this.frames(50);
      }
   }

   private static int keyCode(String name) {
      switch (name) {
         case "UP": return KeyEvent.KEYCODE_DPAD_UP;
         case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
         case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
         case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
         case "OK": return KeyEvent.KEYCODE_DPAD_CENTER;
         case "BACK": return KeyEvent.KEYCODE_BACK;
         default: throw new IllegalArgumentException("key " + name);
      }
   }

   private static EditText findEdit(View view) {
      if (view instanceof EditText) {
         return (EditText)view;
      }
      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         for (int i = 0; i < group.getChildCount(); i++) {
            EditText edit = findEdit(group.getChildAt(i));
            if (edit != null) {
               return edit;
            }
         }
      }
      return null;
   }

   /**
    * Runs the main looper for ms of real time: the looper clock moves with the wall clock, so the
    * frame timer and the game's own System.currentTimeMillis() agree.
    */
   public void frames(long ms) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      long last = System.currentTimeMillis();
      while (true) {
         long now = System.currentTimeMillis();
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
         last = now;
         // Robolectric lays views out but never draws them; draw what the game invalidated, as
         // the display would.
         if (this.activity.gameView.getView().isDirty()) {
            this.draw();
         }
         if (now >= end) {
            break;
         }
         Thread.sleep(Math.min(10, end - now));
      }
   }

   private Bitmap draw() {
      View root = this.activity.getWindow().getDecorView();
      // One bitmap and canvas for the whole run, like a display.
      if (this.screen == null) {
         this.screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
         this.screenCanvas = new Canvas(this.screen);
      }
      root.draw(this.screenCanvas);
      return this.screen;
   }

   /** The colour (0xRRGGBB) of the screen's pixel at x, y as the game draws it now. */
   public int pixel(int x, int y) {
      return this.draw().getPixel(x, y) & 0xFFFFFF;
   }

   /** Writes the screen, with an open dialog drawn centred over it, to file as PNG. */
   public void shot(File file) throws Exception {
      Bitmap bitmap = this.draw().copy(Bitmap.Config.ARGB_8888, true);
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
         // A dialog has a window of its own; draw it centred over the screen.
         View d = dialog.getWindow().getDecorView();
         Canvas canvas = new Canvas(bitmap);
         canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
         d.draw(canvas);
      }
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.close();
      System.out.println("shot " + file);
   }
}

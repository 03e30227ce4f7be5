package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import main.MainMIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import valneRen.Clock;

/**
 * The first job as far as it goes (empty name, register, wrong and right password, server list),
 * played from MainMIDlet against the stand-in server with keys and the game's own input
 * dialogs, as launch.Start plays it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginJobTest {
   private StandInServer server;
   private MainMIDlet activity;
   // One bitmap and canvas for the run, like a display: CanvasNM keeps the canvas of its first onDraw.
   private android.graphics.Bitmap screen;
   private android.graphics.Canvas screenCanvas;

   @Before
   public void startApp() throws Exception {
      server = StandInServer.start(0);
      System.setProperty("valneRen.passportHosts", server.baseUrl());
      activity = Robolectric.buildActivity(MainMIDlet.class).setup().windowFocusChanged(true).get();
      frames(9000);
      assertEquals(2, Clock.getPage());
   }

   @After
   public void stopServer() {
      server.stop();
   }

   @Test
   public void registerAndLogIn() throws Exception {
      // main menu item 3 is the login button; with name and password empty the game refuses
      for (int i = 0; i < 3; i++) {
         key(KeyEvent.KEYCODE_DPAD_DOWN);
      }
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      frames(500);
      assertEquals(valneRen.data.TextTable.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null), TipPanel.textValue);
      assertEquals(2, Clock.getPage());
      for (int i = 0; i < 3; i++) {
         key(KeyEvent.KEYCODE_DPAD_UP);
      }

      register("newbie", "secret1");
      assertEquals(46, AccountBindScreen.state);
      // the register-success panel: its second button closes it
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      frames(500);
      assertEquals(0, AccountBindScreen.state);
      // the form keeps the register item selected; up to the name field
      for (int i = 0; i < 5; i++) {
         key(KeyEvent.KEYCODE_DPAD_UP);
      }
      // the login form with the new name and a wrong password: the game shows the server's message
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      text("newbie");
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      text("wrong99");
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      frames(1500);
      assertTrue(TipPanel.textValue, TipPanel.textValue.contains("\u5bc6\u7801\u9519\u8bef"));
      assertEquals(2, Clock.getPage());
      // OK closes the login notice; the right password logs in: the server list (page 4)
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      key(KeyEvent.KEYCODE_DPAD_UP);
      key(KeyEvent.KEYCODE_DPAD_UP);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      text("secret1");
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      frames(1500);
      assertEquals(4, Clock.getPage());
      assertEquals(28, AccountBindScreen.state);
      // Not reached yet: the server list has no buttons or tabs (buildPartitionPanel's commandIds
      // and tabIcons are empty), so entering the server, the character, the country and page 6
      // wait for those tables.
   }

   /** Main menu item 5 opens the register form: name, password, repeat, phone, terms, agree, submit. */
   private void register(String name, String password) throws Exception {
      for (int i = 0; i < 5; i++) {
         key(KeyEvent.KEYCODE_DPAD_DOWN);
      }
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals(4, AccountBindScreen.state);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      text(name);
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      text(password);
      key(KeyEvent.KEYCODE_DPAD_DOWN);
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      text(password);
      for (int i = 0; i < 4; i++) {
         key(KeyEvent.KEYCODE_DPAD_DOWN);
      }
      key(KeyEvent.KEYCODE_DPAD_CENTER);
      frames(1000);
   }

   private void key(int code) throws Exception {
      View view = activity.gameView.getView();
      if (!view.isFocused()) {
         view.requestFocusFromTouch();
      }
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      frames(100);
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
      frames(100);
   }

   /** Types into the game's open input dialog and confirms it. */
   private void text(String s) throws Exception {
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue("no input dialog open", dialog instanceof AlertDialog && dialog.isShowing());
      findEdit(dialog.getWindow().getDecorView()).setText(s);
      ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      frames(100);
   }

   private static EditText findEdit(View view) {
      if (view instanceof EditText) {
         return (EditText)view;
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
            EditText edit = findEdit(((ViewGroup)view).getChildAt(i));
            if (edit != null) {
               return edit;
            }
         }
      }
      return null;
   }

   /** Runs the main looper for ms of real time, drawing what the game invalidated. */
   private void frames(long ms) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      long last = System.currentTimeMillis();
      while (true) {
         long now = System.currentTimeMillis();
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
         last = now;
         View root = activity.getWindow().getDecorView();
         if (activity.gameView.getView().isDirty()) {
            if (screen == null) {
               screen = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                     android.graphics.Bitmap.Config.ARGB_8888);
            }
            screenCanvas = screenCanvas != null ? screenCanvas : new android.graphics.Canvas(screen);
            root.draw(screenCanvas);
         }
         if (now >= end) {
            break;
         }
         Thread.sleep(Math.min(10, end - now));
      }
   }
}

/*
 * Robolectric tests of MainMIDlet start-up. The first checks that building the activity installs
 * the CanvasNM singleton as the game view and first child of the root layout with a game attached,
 * and that it draws frames on successive canvases. The second checks start-up leaves the system
 * screen-off timeout as set while the window itself keeps the screen on.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMIDletTest {

   @Test
   public void startCreatesCanvasAndGameAndDrawsAFrame() throws Exception {
      // setup drives the activity through create, start and resume, so the canvas and game exist
      // afterwards.
      MainMIDlet activity = Robolectric.buildActivity(MainMIDlet.class).setup().get();
      CanvasNM canvas = CanvasNM.getInstance();
      assertSame(canvas, activity.gameView.getView());
      assertSame(canvas, MainMIDlet.rootLayout.getChildAt(0));
      assertNotNull(canvas.game);
      CanvasNM.resetInput();
      // Lets 200 ms of looper time pass so work the game posted on the main looper runs before the
      // first draw.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      // Robolectric does not draw views itself; draw the screen as the display would.
      Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.draw(new Canvas(screen));
      // onDraw clears resetPending when it has drawn the frame.
      assertFalse(CanvasNM.resetPending);
      // A later frame comes on another canvas and must be drawn there.
      Bitmap next = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.draw(new Canvas(next));
      // A freshly created ARGB_8888 bitmap is all transparent zeros, so this fails only if the
      // second draw left every pixel untouched.
      assertFalse(next.sameAs(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
   }

   @Test
   public void startLeavesTheSystemScreenTimeoutAsTheUserSetIt() throws Exception {
      // A known 30000 ms value is stored first so any change made during start-up would show in
      // the read-back below.
      Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
      MainMIDlet activity = Robolectric.buildActivity(MainMIDlet.class).setup().get();
      assertEquals(30000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
      // the game's own window keeps the screen on instead
      assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
   }
}

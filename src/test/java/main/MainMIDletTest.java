package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMIDletTest {

   @Test
   public void startCreatesCanvasAndGameAndDrawsAFrame() throws Exception {
      MainMIDlet activity = Robolectric.buildActivity(MainMIDlet.class).setup().get();
      CanvasNM canvas = CanvasNM.getInstance();
      assertSame(canvas, activity.gameView.getView());
      assertSame(canvas, MainMIDlet.rootLayout.getChildAt(0));
      assertNotNull(canvas.game);
      CanvasNM.resetInput();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      // Robolectric does not draw views itself; draw the screen as the display would.
      Bitmap screen = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.draw(new Canvas(screen));
      // onDraw clears resetPending when it has drawn the frame.
      assertFalse(CanvasNM.resetPending);
      // A later frame comes on another canvas and must be drawn there.
      Bitmap next = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      canvas.draw(new Canvas(next));
      assertFalse(next.sameAs(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
   }
}

package scriptAPI.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import main.CanvasNM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputStateTest {

   @Test
   public void tapCountsInsideTheRectOnly() {
      // RenderMode 0 (the default) is the CanvasNM view; a touch-down sets these as its onTouchEvent does.
      CanvasNM.touchX = CanvasNM.dragX = 50;
      CanvasNM.touchY = CanvasNM.dragY = 30;
      assertTrue(InputState.isPointerIn(1, 40, 20, 20, 20));
      assertFalse(InputState.isPointerIn(1, 0, 0, 20, 20));
      InputState.clearKeys();
      assertFalse(InputState.isPointerIn(1, 40, 20, 20, 20));
   }

   @Test
   public void keyPressIsReadOnce() {
      // down and up pressed (the canvas's onKeyDown sets these bits); one read takes only its own
      CanvasNM.pendingKeys = 2 | 1;
      assertTrue(InputState.isKeyPressed(2));
      assertFalse(InputState.isKeyPressed(2));
      assertTrue(InputState.isKeyPressed(1));
   }
}

package scriptAPI.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import main.CanvasGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputStateTest {

   @Test
   public void tapCountsInsideTheRectOnly() {
      CanvasGL.touchX = CanvasGL.dragX = 50;
      CanvasGL.touchY = CanvasGL.dragY = 30;
      assertTrue(InputState.isPointerIn(1, 40, 20, 20, 20));
      assertFalse(InputState.isPointerIn(1, 0, 0, 20, 20));
      InputState.clearKeys();
      assertFalse(InputState.isPointerIn(1, 40, 20, 20, 20));
   }
}

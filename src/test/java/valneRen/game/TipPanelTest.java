/*
 * Checks that a message shown through TipPanel stays active after one draw, and that the next draw
 * drops it once its start time has been moved back past its duration.
 */
package valneRen.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import engineBase.graphics.Image;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import scriptAPI.core.Graphics;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipPanelTest {

    @Before
    public void screen() {
        engineBase.core.ScreenInfo.width = 480;
        engineBase.core.ScreenInfo.height = 800;
        // The screen size and the bound 480 by 800 off-screen image match, so drawTip has a
        // surface to draw on.
        Graphics.bind(Image.create(480, 800, false).getGraphics());
        GameDialogs.cachedLayout();
    }

    @Test
    public void messageShowsThenGoesAfterItsTime() {
        TipPanel.showMessage("Saved");
        TipPanel.drawTip();
        assertTrue(TipPanel.textActive);
        // The message's time has passed.
        TipPanel.textStart -= TipPanel.textDuration + 1;
        // Elapsed time now exceeds textDuration by at least one, so this draw ends the message.
        TipPanel.drawTip();
        assertFalse(TipPanel.textActive);
    }
}

/*
 * Checks how TabControl picks a tab from keys and from a tap, using a fresh three-tab control that
 * is built again before each test with input and all existing controls cleared.
 */
package valneRen.game.comUI;

import static org.junit.Assert.assertEquals;

import main.CanvasNM;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scriptAPI.core.Graphics;
import scriptAPI.core.InputState;

@RunWith(RobolectricTestRunner.class)
public class TabControlTest {
    static final String TABS = "test_tabs";

    @Before
    public void threeTextTabs() {
        // Input is cleared first so that no press left from an earlier test is read by updateTabs.
        InputState.clearInput();
        TabControl.clearAll();
        TabControl.create(TABS, new short[] {0, 0, 300, 30});
        for (int i = 0; i < 3; i++) {
            TabControl.addItemWithOptions(TABS, null, "Tab", false, (byte) 0);
        }
    }

    @Test
    public void rightKeySwitchesToTheNextTabAndStopsAtTheLast() {
        // Key 8 moves from tab 0 to 1, then to 2; one more press stays on 2 and does not wrap, and
        // key 4 steps back to 1.
        for (int expected = 1; expected <= 2; expected++) {
            CanvasNM.pendingKeys = 8;
            TabControl.updateTabs(TABS, 1);
            assertEquals(expected, TabControl.getSelectedTab(TABS));
        }
        CanvasNM.pendingKeys = 8;
        TabControl.updateTabs(TABS, 1);
        assertEquals(2, TabControl.getSelectedTab(TABS));
        CanvasNM.pendingKeys = 4;
        TabControl.updateTabs(TABS, 1);
        assertEquals(1, TabControl.getSelectedTab(TABS));
    }

    @Test
    public void tapSelectsTheTabUnderThePointer() {
        // Text tabs are 3 pixels wider than their label and sit side by side from x 0.
        int w = 3 + Graphics.stringWidth("Tab");
        // A point at 2w + w/2 lies in the middle of tab 2. With w = 20 that is x = 50, inside [40,
        // 60). Touch and drag share the point, so the input is a tap with no drag.
        CanvasNM.touchX = CanvasNM.dragX = 2 * w + w / 2;
        CanvasNM.touchY = CanvasNM.dragY = 2;
        TabControl.updateTabs(TABS, 2);
        assertEquals(2, TabControl.getSelectedTab(TABS));
    }
}

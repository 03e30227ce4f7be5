package valneRen.game.comUI;

import static org.junit.Assert.assertEquals;

import main.CanvasNM;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scriptAPI.core.InputState;
import valneRen.game.GameDialogs;
import valneRen.game.TipPanel;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {
    static final String LIST = "test_list";

    @Before
    public void fiveRowsInASixtyPixelView() {
        engineBase.core.ScreenInfo.width = 480;
        engineBase.core.ScreenInfo.height = 800;
        GameDialogs.screenWidth = 480;
        GameDialogs.screenHeight = 800;
        // The scroll-bar image table's entry for style 0, so the touch path runs.
        TipPanel.frameSets = new short[][] {{0, 0, 0}};
        InputState.clearInput();
        TipPanel.clearPress();
        ItemList.clearAll();
        ItemList.setDragOrigin(-1);
        // x 10, y 20, width 100, view height 60; rows of 20 take 24 pixels with their gap.
        ItemList.create(LIST, new short[] {10, 20, 100, 60, 0, 0});
        for (int i = 0; i < 5; i++) {
            ItemList.addRow(LIST, 20);
        }
    }

    int press(int key) {
        CanvasNM.pendingKeys = key;
        int result = ItemList.update(LIST, 1);
        InputState.clearInput();
        // A frame without keys, as between two presses.
        ItemList.update(LIST, 1);
        return result;
    }

    @Test
    public void keysMoveTheSelectionAndScrollStopsAtTheEnds() {
        assertEquals(1, press(2));
        assertEquals(2, press(2));
        assertEquals(3, press(2));
        assertEquals(4, press(2));
        // The last row's bottom (96 + 20) sits at the view's bottom.
        assertEquals(56, ItemList.getBounds(LIST)[4]);
        // Down on the last row reports the end and moves nothing.
        assertEquals(5, press(2));
        assertEquals(4, ItemList.getSelected(LIST));
        assertEquals(56, ItemList.getBounds(LIST)[4]);

        for (int i = 3; i >= 0; i--) {
            assertEquals(i, press(1));
        }
        assertEquals(0, ItemList.getBounds(LIST)[4]);
        // Up on the first row reports the top and moves nothing.
        assertEquals(-1, press(1));
        assertEquals(0, ItemList.getSelected(LIST));
        assertEquals(0, ItemList.getBounds(LIST)[4]);
    }

    @Test
    public void tapOnARowSelectsItAndTheReleaseConfirmsIt() {
        // Row 1 spans y 48..68 (list y 20 + 4 + 24).
        CanvasNM.touchX = CanvasNM.dragX = 50;
        CanvasNM.touchY = CanvasNM.dragY = 55;
        assertEquals(1, ItemList.update(LIST, 2));
        assertEquals(1, ItemList.getSelected(LIST));
        CanvasNM.touchX = CanvasNM.dragX = -1;
        CanvasNM.touchY = CanvasNM.dragY = -1;
        assertEquals(-101, ItemList.update(LIST, 2));
    }
}

/*
 * Checks the static Graphics drawing calls and ImageDrawer's image and animation registry against
 * real bitmap pixels. Before each test a fresh 200×200 image becomes Graphics' target, with a
 * size-16 text measurer. Untouched pixels read 0xFFFFFF. ImageDrawer.images is a static map keyed
 * by id, so each test registers its image under its own id (9001, 9002).
 */
package scriptAPI.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import engineBase.graphics.Image;
import engineBase.graphics.TextMeasurer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE mode makes Robolectric rasterize into real bitmap pixels, which every pixel check here
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    /**
     * Replaced before every test, so no test sees another's drawing.
     */
    Image screen;

    @Before
    public void bindScreen() {
        screen = Image.create(200, 200, false);
        // Graphics holds its target statically, so it must be bound before any drawing call.
        Graphics.bind(screen.getGraphics());
        // Font height and string widths in the wrap test come from this measurer.
        Graphics.setFont(new TextMeasurer(16));
    }

    int pixel(int x, int y) {
        // The mask drops the alpha byte, so opaque red 0xFFFF0000 compares equal to 0xFF0000.
        return screen.getBitmap().getPixel(x, y) & 0xFFFFFF;
    }

    @Test
    public void setClipReplacesAndWrappedTextRestoresIt() {
        Graphics.setClip(10, 10, 100, 100);
        Graphics.setClip(0, 0, 50, 50);
        // Intersecting the two rects would give {10, 10, 40, 40}, so this result shows that
        // setClip replaces the old clip.
        assertArrayEquals(new int[]{0, 0, 50, 50}, Graphics.getClip());
        Graphics.setColor(0xFF0000);
        Graphics.fillRect(0, 0, 5, 5);
        // (2, 2) lies outside the first clip but inside the second, so red here shows the new clip
        // is in force.
        assertEquals(0xFF0000, pixel(2, 2));
        Graphics.drawWrapped("WWWWWWWWWW", 0, 0, 0, 0, 200, 10);
        // drawWrapped narrows the clip to its text area while drawing, and must put the caller's
        // clip back afterwards.
        assertArrayEquals(new int[]{0, 0, 50, 50}, Graphics.getClip());
        // The text was clipped to its 10-pixel-high area.
        for (int x = 0; x < 50; x++) {
            assertEquals(0xFFFFFF, pixel(x, 12));
        }
    }

    @Test
    public void wrappedTextBreaksPerCharacterAndReturnsTheBottom() {
        int fh = Graphics.getFontHeight();
        int w = Graphics.stringWidth("W");
        // Three characters fit a line, so six make two lines: one break of fh + 2.
        assertEquals(20 + fh + 2 + fh, Graphics.drawWrapped("WWWWWW", 10, 20, 10, 20, w * 3, 100));
        // "\n" and "<br/>" break too; the first line starts at x, the next ones at the area's left.
        assertEquals(2 * (fh + 2) + fh, Graphics.drawWrapped("a\nb<br/>c", 5, 0, 0, 0, 200, 200));
        // drawFlow returns where text would continue. Three Ws fill the first line, so the fourth
        // starts a second line at the area's left. That gives x = 10 + w and y equal to
        // drawWrapped's bottom.
        assertArrayEquals(new int[]{10 + w, 20 + fh + 2 + fh},
                Graphics.drawFlow("WWWW", 10, 20, 10, 20, w * 3, 100, 0));
    }

    @Test
    public void transformTwoMirrorsAnImage() {
        Image img = Image.create(4, 2, true);
        img.getBitmap().setPixel(0, 0, 0xFF00FF00);
        ImageDrawer.images.put(9001, img);
        // Transform 2 mirrors horizontally: source column 0 of the 4-wide image lands at 100 + 3,
        // and 100 stays white.
        ImageDrawer.drawImage(9001, 100, 100, 2);
        assertEquals(0x00FF00, pixel(103, 100));
        assertEquals(0xFFFFFF, pixel(100, 100));
        ImageDrawer.drawImage(9001, 120, 100, 1);
        // Transform 1 flips vertically: row 0 of the 2-high image lands on row 101.
        assertEquals(0x00FF00, pixel(120, 101));
    }

    @Test
    public void oneShotAnimationEndsInStateOneAndReplays() {
        ImageDrawer.images.put(9002, Image.create(30, 10, true));
        assertEquals(0, ImageDrawer.createAnim("shot", 9002, 50, 50));
        assertEquals(2, ImageDrawer.createAnim("shot", 9002, 50, 50));
        ImageDrawer.setAnimAction("shot", 0, 0);
        ImageDrawer.updateAnim("shot");
        ImageDrawer.updateAnim("shot");
        // Setting the action again mid-run does not restart it; after two updates the frame is 2.
        ImageDrawer.setAnimAction("shot", 0, 0);
        assertEquals(2, ImageDrawer.currentFrame("shot"));
        ImageDrawer.updateAnim("shot");
        // The update past the last frame ends the run: state 1, with the frame held at 2.
        assertEquals(1, ImageDrawer.getAnimState("shot"));
        assertEquals(2, ImageDrawer.currentFrame("shot"));
        ImageDrawer.setAnimAction("shot", 0, 0);
        // Setting the action after the end replays from frame 0 in state 0.
        assertEquals(0, ImageDrawer.getAnimState("shot"));
        assertEquals(0, ImageDrawer.currentFrame("shot"));
    }
}

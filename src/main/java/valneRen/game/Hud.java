package valneRen.game;

/** The HUD buttons over the map. */
public class Hud {
    static int[] buttons = new int[0];

    // the corner buttons CityCoordPage.computeViewRects lays out (origin, size, right and centre x)
    public static int[] buttons() {
        return CityCoordPage.buttonSizes != null ? CityCoordPage.buttonSizes : buttons;
    }

    public static void reset() {
        buttons = new int[0];
    }
}

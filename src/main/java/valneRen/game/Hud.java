package valneRen.game;

/** The HUD buttons over the map. */
public class Hud {
    static int[] buttons = new int[0];

    public static int[] buttons() {
        return buttons;
    }

    public static void reset() {
        buttons = new int[0];
    }
}

package valneRen.game;

/** Display options: the overlay mode (1 = draw the overlay over the top-list dialog). */
public class DisplayOptions {
    public static int overlayMode;

    public static int getOverlayMode() {
        return overlayMode;
    }

    public static void setOverlayMode(int m) {
        overlayMode = m;
    }
}

package valneRen.game;

/** Other name of LoadingScreen (GroupPanel starts the loading of a copy through it). */
public class LoadingOverlay extends LoadingScreen {
    public static void show(boolean on) {
        if (on) {
            reset();
        }
    }
}

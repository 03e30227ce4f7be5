package valneRen.game;

/** Loads the scene of a copy team. */
public class SceneLoader {
    static int target;

    public static void setTarget(int t) {
        target = t;
    }

    public static void load(int step) {
        LoadingScreen.setProgress(step);
    }
}

package valneRen.game;

/** Whether the newcomer guide runs. */
public class GuideState {
    public static boolean isActive() {
        return valneRen.gameHD.NewHandGuide.isGuideRunning();
    }
}

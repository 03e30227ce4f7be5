package valneRen.game;

/** Detect (scout) report page, shown as page 24. */
public class DetectPage {
    static int page;

    public static void init() {
        page = 0;
    }
}

package valneRen.game;

/** The field view behind the achievement tip: refresh marks it to be redrawn. */
public class FieldScene {
    public static boolean dirty;

    public static void refresh() {
        dirty = true;
    }
}

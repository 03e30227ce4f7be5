package valneRen.game;

/** Mode of the mail recipient picker. */
public class RecipientPicker {
    static int mode;

    public static void setMode(int m) {
        mode = m;
    }
}

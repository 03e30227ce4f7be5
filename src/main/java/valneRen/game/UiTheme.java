package valneRen.game;

public class UiTheme {
    // The theme colours are the dialogs' ones.
    public static int[] colors = GameDialogs.colors;
    public static int[] listRect;
    static int state;

}

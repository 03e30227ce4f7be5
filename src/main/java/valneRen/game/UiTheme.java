package valneRen.game;

public class UiTheme {
    public static int[] colors;
    public static int[] listRect;
    static int state;

}

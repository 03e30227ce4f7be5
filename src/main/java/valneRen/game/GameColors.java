package valneRen.game;

/** Text colours (GameDialogs.colors). */
public class GameColors {
    public static int[] text = GameDialogs.colors;
}

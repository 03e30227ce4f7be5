package valneRen.game;

/** Field screen reached from the treasure tab (page 28). */
public class FieldScreen {
    static int page;

    public static void init() {
        page = 0;
    }
}

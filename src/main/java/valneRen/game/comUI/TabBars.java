package valneRen.game.comUI;

/** Other name of TabControl. */
public class TabBars extends TabControl {
    public static void clear(String name) {
        removeTab(name);
    }
}

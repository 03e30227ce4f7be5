package valneRen.game.comUI;

/** Other name of TabControl. */
public class MenuBar extends TabControl {
}

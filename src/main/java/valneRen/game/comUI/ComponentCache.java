package valneRen.game.comUI;

/** Other name of TabControl. */
public class ComponentCache extends TabControl {
}

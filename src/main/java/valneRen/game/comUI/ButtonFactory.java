package valneRen.game.comUI;

/** Other name of CommandBuffer. */
public class ButtonFactory extends CommandBuffer {
}

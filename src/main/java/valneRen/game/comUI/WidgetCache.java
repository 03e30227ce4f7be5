package valneRen.game.comUI;

/** Other name of CommandBuffer (CityPanel clears it with MenuGroup on going back, as its other back path does). */
public class WidgetCache extends CommandBuffer {}

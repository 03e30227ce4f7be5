package valneRen.game.comUI;

/** Other name of ItemList. */
public class TabList extends ItemList {
}

/*
 * Empty subclass that lets callers reach ItemList's static members as ScrollList.
 */
package valneRen.game.comUI;

public class ScrollList extends ItemList {}

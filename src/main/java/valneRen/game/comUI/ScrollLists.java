/*
 * Empty subclass that lets callers reach ItemList's static members as ScrollLists.
 */
package valneRen.game.comUI;

public class ScrollLists extends ItemList {}

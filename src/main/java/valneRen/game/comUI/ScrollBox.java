/*
 * Empty subclass that lets callers reach ItemList's static members as ScrollBox.
 */
package valneRen.game.comUI;

public class ScrollBox extends ItemList {}

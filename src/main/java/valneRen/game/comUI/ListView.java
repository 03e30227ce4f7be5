/*
 * Empty subclass that lets callers reach ItemList's static members as ListView.
 */
package valneRen.game.comUI;

public class ListView extends ItemList {}

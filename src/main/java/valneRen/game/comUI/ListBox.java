/*
 * Empty subclass that lets callers reach ItemList's static members as ListBox.
 */
package valneRen.game.comUI;

public class ListBox extends ItemList {}

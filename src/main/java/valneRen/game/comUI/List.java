/*
 * Empty subclass, so ItemList's static members can be called through this name.
 */
package valneRen.game.comUI;

public class List extends ItemList {}

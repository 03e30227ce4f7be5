/*
 * Empty subclass that lets callers use MenuGroup's static members as PopupMenu.
 */
package valneRen.game.comUI;

public class PopupMenu extends MenuGroup {}

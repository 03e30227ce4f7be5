/*
 * Empty subclass, so MenuGroup's static members can be reached as Menu.
 */
package valneRen.game.comUI;

public class Menu extends MenuGroup {}

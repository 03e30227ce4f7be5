/*
 * Empty subclass that lets callers reach TabControl's static members as TabBar.
 */
package valneRen.game.comUI;

public class TabBar extends TabControl {}

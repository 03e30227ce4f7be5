/*
 * Empty subclass, so InfoPanelCache's static members are reachable as ScrollBar.
 */
package valneRen.game.comUI;

public class ScrollBar extends InfoPanelCache {}

/*
 * Empty subclass, so InfoPanelCache's static members are reachable under this name.
 */
package valneRen.game.comUI;

public class InfoPanel extends InfoPanelCache {}

/*
 * Empty subclass, so InfoPanelCache's static members can be called as ScrollPanel.
 */
package valneRen.game.comUI;

public class ScrollPanel extends InfoPanelCache {}

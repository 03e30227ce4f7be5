/*
 * Empty subclass, so InfoPanelCache's static members can be called as ScrollPane.
 */
package valneRen.game.comUI;

public class ScrollPane extends InfoPanelCache {}

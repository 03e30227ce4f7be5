/*
 * Empty subclass, so InfoPanelCache's static members can be called as TextScroller.
 */
package valneRen.game.comUI;

public class TextScroller extends InfoPanelCache {}

/*
 * Offers GameDialogs' static members under this class name, adding nothing.
 */
package valneRen.game;

public class UiLayout extends GameDialogs {}

/*
 * Empty subclass that lets callers reach MenuGroup's static members under this name.
 */
package valneRen.game.comUI;

public class ButtonGroup extends MenuGroup {}

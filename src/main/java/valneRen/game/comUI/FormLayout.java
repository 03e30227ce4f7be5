/*
 * Empty subclass that lets callers use MenuGroup's static members under this name.
 */
package valneRen.game.comUI;

public class FormLayout extends MenuGroup {}

/*
 * Adds nothing to GameDialogs; callers reach its static members through it.
 */
package valneRen.game;

public class ScreenLayout extends GameDialogs {}

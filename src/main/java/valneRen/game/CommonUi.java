/*
 * Reaches TipPanel's static members under this second class name, adding nothing.
 */
package valneRen.game;

public class CommonUi extends TipPanel {}

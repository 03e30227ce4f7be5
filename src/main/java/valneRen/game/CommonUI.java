/*
 * Reaches TipPanel's static members under this class name, adding nothing.
 */
package valneRen.game;

public class CommonUI extends TipPanel {}

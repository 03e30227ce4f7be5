/*
 * Reaches TipPanel's static members under the DrawUtil class name.
 */
package valneRen.game;

public class DrawUtil extends TipPanel {}

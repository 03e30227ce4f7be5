/*
 * Reaches TipPanel's static members under the DrawHelper class name.
 */
package valneRen.game;

public class DrawHelper extends TipPanel {}

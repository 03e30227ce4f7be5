/*
 * Offers TipPanel's static helpers under this class name, adding nothing.
 */
package valneRen.game;

public class UiCommon extends TipPanel {}

/*
 * Declares nothing; TipPanel's static members are reachable under this name too.
 */
package valneRen.gameHD;

public class TextUtil extends TipPanel {}

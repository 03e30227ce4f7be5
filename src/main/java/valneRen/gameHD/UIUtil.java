/*
 * Another empty TipPanel subclass; its inherited statics share TipPanel's single state.
 */
package valneRen.gameHD;

public class UIUtil extends TipPanel {}

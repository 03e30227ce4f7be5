/*
 * Adds no members; every call through UIHelper resolves to TipPanel's inherited statics.
 */
package valneRen.gameHD;

public class UIHelper extends TipPanel {}

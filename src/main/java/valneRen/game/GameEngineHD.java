/*
 * Another name for TipPanel, adding no members of its own.
 */
package valneRen.game;

public class GameEngineHD extends TipPanel {}

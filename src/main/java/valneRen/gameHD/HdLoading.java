/*
 * Empty subclass of valneRen.game.TipPanel, reachable under the name HdLoading.
 */
package valneRen.gameHD;

public class HdLoading extends valneRen.game.TipPanel {}

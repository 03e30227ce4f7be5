/*
 * Another name for TipPanel that adds no members of its own.
 */
package valneRen.game;

public class Painter extends TipPanel {}

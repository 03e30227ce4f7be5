/*
 * A second name for TipPanel that declares nothing of its own.
 */
package valneRen.game;

public class GameUI extends TipPanel {}

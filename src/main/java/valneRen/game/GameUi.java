/*
 * Differs from GameUI only by letter case and likewise adds nothing to TipPanel.
 */
package valneRen.game;

public class GameUi extends TipPanel {}

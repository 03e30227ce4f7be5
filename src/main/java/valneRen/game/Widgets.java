/*
 * Other name of TipPanel: its static helpers are reachable through Widgets.
 */
package valneRen.game;

public class Widgets extends TipPanel {}

/*
 * Another name for GameDialogs that adds no members of its own.
 */
package valneRen.game;

public class PanelHelper extends GameDialogs {}

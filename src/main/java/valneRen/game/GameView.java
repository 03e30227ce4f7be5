/*
 * Another name for GameDialogs that declares no fields or methods.
 */
package valneRen.game;

public class GameView extends GameDialogs {}

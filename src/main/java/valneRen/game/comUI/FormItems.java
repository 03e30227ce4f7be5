/*
 * Empty subclass of the HD SpriteCache, reachable under this comUI name.
 */
package valneRen.game.comUI;

public class FormItems extends valneRen.gameHD.comUI.SpriteCache {}

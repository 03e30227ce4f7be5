/*
 * Empty subclass of the HD SpriteCache, reachable under the name ButtonMetrics.
 */
package valneRen.gameHD;

public class ButtonMetrics extends valneRen.gameHD.comUI.SpriteCache {}

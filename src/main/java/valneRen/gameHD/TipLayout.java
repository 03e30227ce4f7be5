/*
 * An empty subclass, so TipLayout.x reaches the same static members as TipPanel.x.
 */
package valneRen.gameHD;

public class TipLayout extends TipPanel {}

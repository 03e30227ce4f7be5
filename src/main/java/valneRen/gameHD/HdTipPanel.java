/*
 * Empty subclass that lets callers reach the HD TipPanel's static members as HdTipPanel.
 */
package valneRen.gameHD;

public class HdTipPanel extends TipPanel {}

/*
 * Empty subclass that lets callers reach the HD TipPanel's static members as HdLayout.
 */
package valneRen.gameHD;

public class HdLayout extends TipPanel {}

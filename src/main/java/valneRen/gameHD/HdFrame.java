/*
 * Empty subclass, so the HD TipPanel's static members are reachable as HdFrame.
 */
package valneRen.gameHD;

public class HdFrame extends TipPanel {}

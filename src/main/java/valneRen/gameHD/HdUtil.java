/*
 * Empty subclass, so the HD TipPanel's static members can be called as HdUtil.
 */
package valneRen.gameHD;

public class HdUtil extends TipPanel {}

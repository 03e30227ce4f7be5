/*
 * Empty subclass, so the HD TipPanel's static members are reachable as this ScrollBar.
 */
package valneRen.gameHD;

public class ScrollBar extends TipPanel {}

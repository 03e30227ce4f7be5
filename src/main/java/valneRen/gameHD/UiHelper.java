/*
 * Empty TipPanel subclass; differs from UIHelper only in letter case of its name.
 */
package valneRen.gameHD;

public class UiHelper extends TipPanel {}

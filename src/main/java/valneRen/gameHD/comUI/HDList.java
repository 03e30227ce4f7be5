/*
 * Declares nothing; ScrollList's static members are reachable under this name too.
 */
package valneRen.gameHD.comUI;

public class HDList extends ScrollList {}

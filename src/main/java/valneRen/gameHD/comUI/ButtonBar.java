/*
 * Declares nothing; CommandGroupTable's static members are used under this name.
 */
package valneRen.gameHD.comUI;

public class ButtonBar extends CommandGroupTable {}

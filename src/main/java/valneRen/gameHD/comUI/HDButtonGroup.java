/*
 * Another empty CommandGroupTable subclass, usable in its place by name.
 */
package valneRen.gameHD.comUI;

public class HDButtonGroup extends CommandGroupTable {}

/*
 * Empty subclass, so MenuGroup's static members can be called through this name.
 */
package valneRen.game.comUI;

public class CmdList extends MenuGroup {}

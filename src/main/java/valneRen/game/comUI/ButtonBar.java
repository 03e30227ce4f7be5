/*
 * Empty subclass, so MenuGroup's static members are also reachable under this name.
 */
package valneRen.game.comUI;

public class ButtonBar extends MenuGroup {}

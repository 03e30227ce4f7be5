/*
 * Empty subclass, so CommandBuffer's static members are also reachable under this name.
 */
package valneRen.game.comUI;

public class CommandRegistry extends CommandBuffer {}

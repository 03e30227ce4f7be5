/*
 * Adds no members; calls through CommandGroups reach CommandGroupTable's inherited statics.
 */
package valneRen.gameHD.comUI;

public class CommandGroups extends CommandGroupTable {}

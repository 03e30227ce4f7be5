/*
 * An empty CommandGroupTable subclass; its statics share CommandGroupTable's one table.
 */
package valneRen.gameHD.comUI;

public class ButtonGroup extends CommandGroupTable {}

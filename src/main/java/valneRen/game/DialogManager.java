/*
 * Makes GameDialogs' members reachable under the DialogManager class name.
 */
package valneRen.game;

public class DialogManager extends GameDialogs {}

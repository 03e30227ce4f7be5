/*
 * Gives InputState's input routines under the class name InputManager.
 */
package scriptAPI.core;

public class InputManager extends InputState {
}

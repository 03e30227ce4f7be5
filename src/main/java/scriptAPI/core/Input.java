/*
 * Gives the input routines of InputState under the class name Input.
 */
package scriptAPI.core;

public class Input extends InputState {
}

package scriptAPI.core;

/**
 * Gives InputState's input routines under the class name Pointer.
 */
public class Pointer extends InputState {
}

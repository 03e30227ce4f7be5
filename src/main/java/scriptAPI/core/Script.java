package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name Script.
 */
public class Script extends DataReader {
}

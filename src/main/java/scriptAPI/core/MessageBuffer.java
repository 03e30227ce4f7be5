package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name MessageBuffer.
 */
public class MessageBuffer extends DataReader {
}

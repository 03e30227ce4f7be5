package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name Streams.
 */
public class Streams extends DataReader {
}

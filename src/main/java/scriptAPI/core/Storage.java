package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name Storage.
 */
public class Storage extends DataReader {
}

package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name MsgBuffer.
 */
public class MsgBuffer extends DataReader {
}

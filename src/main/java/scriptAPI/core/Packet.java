package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name Packet.
 */
public class Packet extends DataReader {
}

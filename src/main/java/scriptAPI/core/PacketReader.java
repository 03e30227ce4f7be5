package scriptAPI.core;

/**
 * Makes DataReader's static routines callable through the name PacketReader.
 */
public class PacketReader extends DataReader {
}

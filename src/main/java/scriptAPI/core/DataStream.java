/*
 * Declares DataStream as a subclass of DataReader that adds no members of its own.
 */
package scriptAPI.core;

public class DataStream extends DataReader {
}

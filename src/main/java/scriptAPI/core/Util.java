package scriptAPI.core;

/**
 * Makes BufferLib's static routines callable through the name Util.
 */
public class Util extends BufferLib {
}

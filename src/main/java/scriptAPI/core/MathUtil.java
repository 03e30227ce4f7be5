package scriptAPI.core;

/**
 * Makes BufferLib's static routines callable through the name MathUtil.
 */
public class MathUtil extends BufferLib {
}

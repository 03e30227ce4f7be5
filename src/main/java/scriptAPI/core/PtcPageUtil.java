package scriptAPI.core;

public class PtcPageUtil extends BufferLib {
}

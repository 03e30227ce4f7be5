package valneRen.net;

/** Other name of PacketBuffer. */
public class Request extends PacketBuffer {
}

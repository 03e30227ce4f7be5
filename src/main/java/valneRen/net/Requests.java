package valneRen.net;

/** Other name of PacketBuffer. */
public class Requests extends PacketBuffer {
}

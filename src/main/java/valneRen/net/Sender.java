package valneRen.net;

/** Other name of PacketBuffer. */
public class Sender extends PacketBuffer {
}

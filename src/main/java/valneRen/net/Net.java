package valneRen.net;

/** Other name of PacketBuffer. */
public class Net extends PacketBuffer {
}

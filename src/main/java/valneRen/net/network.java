package valneRen.net;

/** Other name of PacketBuffer. */
public class network extends PacketBuffer {
}

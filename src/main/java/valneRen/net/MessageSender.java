package valneRen.net;

/** Other name of PacketBuffer. */
public class MessageSender extends PacketBuffer {
}

package valneRen.net;

/**
 * Hands the game server's replies to PacketDispatcher on the game thread; Clock.tick calls it
 * every frame.
 */
public class HostPoller {

	public static void pollHosts() {
		while (PacketBuffer.nextReply()) {
			PacketDispatcher.handlePacket(PacketBuffer.replyType, PacketBuffer.replyData, "packet");
		}
	}
}

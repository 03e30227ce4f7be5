package valneRen.game;

/** A copy-team request by team id. */
public class GroupRequests {
    // No sender of this request is in the tree; 0x193f is the free code in GroupPanel's 0x193x range.
    public static void send(long groupId, int action) {
        scriptAPI.core.DataReader.beginWrite("reqFBGroupAction");
        scriptAPI.core.DataReader.writeLong("reqFBGroupAction", groupId);
        scriptAPI.core.DataReader.writeByte("reqFBGroupAction", action);
        byte[] data = scriptAPI.core.DataReader.toBytes("reqFBGroupAction");
        scriptAPI.core.DataReader.release("reqFBGroupAction");
        valneRen.net.PacketBuffer.addPacket((short) 0x193f, data);
    }
}

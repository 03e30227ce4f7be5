/*
 * Asks the server for one role's info and shows it as a full-screen text page. requestRoleInfo
 * stores the target, then requestInfo writes a lookup by name or by id to a named DataReader
 * stream and queues it as packet 4384. getState is polled each frame and turns state back to -1 on
 * key 262144; draw lists the six public fields.
 */
package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.InputState;
import valneRen.net.PacketBuffer;

/** Another player's role info (name, country, corps, level, rank), asked for by id or by name. */
public class RoleInfoPage {
    /** 0 while the answer is awaited, 1 while shown, -1 once closed. */
    static int state = -1;
    static int mode;
    static int sourcePage;
    public static long roleId;
    public static String roleName;
    public static String nameText = "";
    public static String countryText = "";
    public static String corpsText = "";
    public static String titleText = "";
    public static int levelValue;
    public static int rankValue;
    public static long countryId;
    public static long corpsId;

    public static void setTarget(long id, String name) {
        roleId = id;
        roleName = name;
    }

    public static void setSourcePage(int page) {
        sourcePage = page;
    }

    /**
     * A non-null name wins over the id in requestInfo, so pass null to look up by id.
     */
    public static void requestRoleInfo(long id, String name) {
        setTarget(id, name);
        requestInfo(0);
    }

    /** The role is looked up by name when one is given, else by id (as ClanCityPage.requestRoleInfo). */
    public static void requestInfo(int m) {
        // Mode is only kept for getMode; it is not written into the packet.
        mode = m;
        DataReader.beginWrite("reqRoleInfo");
        if (roleName != null) {
            DataReader.writeByte("reqRoleInfo", (byte) 1);
            DataReader.writeString("reqRoleInfo", roleName);
        } else {
            DataReader.writeByte("reqRoleInfo", (byte) 0);
            DataReader.writeLong("reqRoleInfo", roleId);
        }
        // The bytes are taken before the named stream is released.
        byte[] data = DataReader.toByteArray("reqRoleInfo");
        DataReader.release("reqRoleInfo");
        PacketBuffer.addPacket((short) 4384, data);
        state = 1;
    }

    public static int getState() {
        // Input is cleared before closing so the same press is consumed here.
        if (state == 1 && InputState.isPressed(262144)) {
            InputState.clear();
            state = -1;
        }
        return state;
    }

    public static int getMode() {
        return mode;
    }

    public static void close() {
        state = -1;
    }

    public static void draw() {
        int w = scriptAPI.core.ScreenInfo.getWidth();
        int h = scriptAPI.core.ScreenInfo.getHeight();
        TipPanel.drawFrame(0, 0, 0, w, h);
        // Rows sit 30 px apart from y = 20, so the sixth, rank, lands at y = 170.
        String[] rows = { nameText, titleText, countryText, corpsText, String.valueOf(levelValue), String.valueOf(rankValue) };
        for (int i = 0; i < rows.length; i++) {
            TipPanel.drawText(rows[i], 20, 20 + i * 30, 20, 0xffffff);
        }
    }
}

package valneRen.game;

import scriptAPI.core.InputState;

/** City management (tax, notice) reached from RoleManager. */
public class CityManager {
    public static int state;
    public static int returnState;
    public static int entryType;
    public static long cityId;
    public static String cityName = "";
    public static String notice = "";

    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    // The tree holds no sender for these three; the codes sit in the 0x11xx city range (reply +0x7000).
    static void send(short code, String key) {
        byte[] data = scriptAPI.core.DataReader.toBytes(key);
        scriptAPI.core.DataReader.release(key);
        valneRen.net.PacketBuffer.addPacket(code, data);
    }

    public static void openCity(long id) {
        cityId = id;
        state = 0;
    }

    public static void requestCityInfo(long id, String name, int type) {
        cityId = id;
        cityName = name;
        scriptAPI.core.DataReader.beginWrite("reqCityInfo");
        scriptAPI.core.DataReader.writeLong("reqCityInfo", id);
        scriptAPI.core.DataReader.writeByte("reqCityInfo", type);
        send((short) 0x1160, "reqCityInfo");
    }

    public static void reqSetTax(long id, String name, int rate) {
        scriptAPI.core.DataReader.beginWrite("reqSetTax");
        scriptAPI.core.DataReader.writeLong("reqSetTax", id);
        scriptAPI.core.DataReader.writeByte("reqSetTax", rate);
        send((short) 0x1162, "reqSetTax");
    }

    public static void reqSetNotice(long id, String name, String text) {
        scriptAPI.core.DataReader.beginWrite("reqSetNotice");
        scriptAPI.core.DataReader.writeLong("reqSetNotice", id);
        scriptAPI.core.DataReader.writeString("reqSetNotice", text);
        send((short) 0x1164, "reqSetNotice");
    }

    /** -1 while running, 0 once left. */
    public static int runCityList() {
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            return 0;
        }
        return -1;
    }

    public static int runNotice() {
        return runCityList();
    }

    public static void runManage() {
        if (runCityList() == 0) {
            state = returnState;
        }
    }
}

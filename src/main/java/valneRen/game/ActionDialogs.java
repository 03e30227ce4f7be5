package valneRen.game;

import scriptAPI.core.InputState;

/** City choice and speed-up dialogs of ArmyMenuScreen. */
public class ActionDialogs {
    public static long[] cityIds = new long[0];
    public static int selectedCity;
    static int type;
    static int param;
    static boolean citySelectOpen;
    static boolean speedupOpen;

    static final int KEY_UP = 1, KEY_DOWN = 2, KEY_OK = 65536, KEY_BACK = 262144;

    public static void openCitySelect(int t, int p) {
        type = t;
        param = p;
        // the role's own cities (CityData, from the login reply and the city replies)
        cityIds = valneRen.data.CityData.getCityIds();
        selectedCity = 0;
        citySelectOpen = true;
    }

    /** -1 while open, 0 when backed out, 1 when a city is chosen. */
    public static int updateCitySelect() {
        if (InputState.isPressed(KEY_UP) && selectedCity > 0) {
            selectedCity--;
            InputState.clear();
        } else if (InputState.isPressed(KEY_DOWN) && selectedCity < cityIds.length - 1) {
            selectedCity++;
            InputState.clear();
        } else if (InputState.isPressed(KEY_OK) && cityIds.length > 0) {
            InputState.clear();
            citySelectOpen = false;
            return 1;
        } else if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            citySelectOpen = false;
            return 0;
        }
        return -1;
    }

    public static void drawCitySelect() {
        int w = scriptAPI.core.ScreenInfo.getWidth();
        TipPanel.drawFrame(0, 0, 0, w, scriptAPI.core.ScreenInfo.getHeight());
        for (int i = 0; i < cityIds.length; i++) {
            TipPanel.drawText(String.valueOf(cityIds[i]), 20, 20 + i * 30, 20, i == selectedCity ? 0xffff00 : 0xffffff);
        }
    }

    /**
     * Speed-up of the march WarManager.cityId with a depot item of type t: the depot's items of
     * that type to choose from (StudyPanel.startSelection); OK sends request p (0x1524: long march,
     * short item), whose answer is the depot (0x8104) and the marches afresh (0x8600). Returns -1
     * while open, 0 once closed.
     */
    public static void openSpeedup(int t, int p) {
        type = t;
        param = p;
        StudyPanel.startSelection(valneRen.data.DataLoader.getItemIds(t), p);
        speedupOpen = true;
    }

    public static int updateSpeedup() {
        int n = StudyPanel.cityTypes.length;
        if (InputState.isPressed(KEY_UP) && StudyPanel.cityCursor > 0) {
            StudyPanel.cityCursor--;
            InputState.clear();
        } else if (InputState.isPressed(KEY_DOWN) && StudyPanel.cityCursor < n - 1) {
            StudyPanel.cityCursor++;
            InputState.clear();
        } else if (InputState.isPressed(KEY_OK)) {
            InputState.clear();
            speedupOpen = false;
            if (n == 0) {
                UiHelper.showMessage(valneRen.data.TextTable.getText(540, "", (String[][]) null));
                return 0;
            }
            scriptAPI.core.DataReader.create("reqSpeedup");
            scriptAPI.core.DataReader.writeLong("reqSpeedup", WarManager.cityId);
            scriptAPI.core.DataReader.writeShort("reqSpeedup", (short) StudyPanel.cityTypes[StudyPanel.cityCursor]);
            byte[] payload = scriptAPI.core.DataReader.toBytes("reqSpeedup");
            scriptAPI.core.DataReader.release("reqSpeedup");
            valneRen.net.PacketBuffer.addPacket((short) param, payload);
            return 0;
        } else if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            speedupOpen = false;
            return 0;
        }
        return -1;
    }

    public static void drawSpeedup() {
        if (speedupOpen) {
            TipPanel.drawFrame(0, 0, 0, scriptAPI.core.ScreenInfo.getWidth(), scriptAPI.core.ScreenInfo.getHeight());
            for (int i = 0; i < StudyPanel.cityTypes.length; i++) {
                TipPanel.drawText(valneRen.data.ItemData2.getName(StudyPanel.cityTypes[i]) + " x" + StudyPanel.ownedCounts[i],
                        20, 20 + i * 30, 20, i == StudyPanel.cityCursor ? 0xffff00 : 0xffffff);
            }
        }
    }
}

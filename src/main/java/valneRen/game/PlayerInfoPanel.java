package valneRen.game;

// The city panel's look-up of a city owner is the role look-up (0x1120) the rest of the panel sends.
public class PlayerInfoPanel {

    public static void requestCharacterInfo(long p0, String p1) {
        ClanCityPage.requestRoleInfo(p0, p1);
    }

}

package valneRen.gameHD;

/** The treasure tab of the HD role page (list, then detail). */
public class TreasureTab {
    public static int page;
    public static boolean detail;

    public static void init() {
        page = 0;
        detail = false;
    }

    // tab 4, the equipment list (page 42's initEquipmentTab lays out its buttons and rows)
    public static void initDetail() {
        detail = true;
        valneRen.game.RoleManager.initEquipmentTab();
    }
}

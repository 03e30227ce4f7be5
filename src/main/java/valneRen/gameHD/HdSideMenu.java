package valneRen.gameHD;

/** The HD HUD (MainHud) as CityMap's side menu: handleInput is update, state its touch state, the list its notice list. */
public class HdSideMenu extends MainHud {
    public static int page;
    public static int pageSize;
    public static int slot;
    public static int state;

    public static int handleInput(int mode) {
        int result = update(mode);
        state = touchState;
        return result;
    }

    public static void drawMenu() {
        draw();
    }

    public static int runList() {
        int result = handleNoticeList();
        page = currentPage;
        pageSize = rowsPerPage;
        slot = selectedRow;
        return result;
    }

    public static void drawList() {
        drawNoticeList();
    }

}

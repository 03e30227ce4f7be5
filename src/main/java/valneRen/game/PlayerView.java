package valneRen.game;

/** RoleInfoPage as the chat panel reaches it: another player's info, and relation requests to that player. */
public class PlayerView extends RoleInfoPage {
    static int tab;

    public static void setSource(int page) {
        setSourcePage(page);
    }

    public static void requestInfo(long id, String name) {
        requestRoleInfo(id, name);
    }

    public static void setTab(int t) {
        tab = t;
    }

    public static void requestAction(long id, String name, int relationType, int action) {
        ClanCityPage.requestRoleRelation(id, name, relationType, action);
    }

    /** 1 while the info is awaited or shown, 0 once closed. */
    public static int update() {
        return state < 0 ? 0 : 1;
    }

    public static void retry() {
        requestInfo(mode);
    }

    /** 0 once the info view is left, else 1. */
    public static int updateInfo() {
        return getState() == -1 ? 0 : 1;
    }
}

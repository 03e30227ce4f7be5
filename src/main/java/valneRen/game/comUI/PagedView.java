package valneRen.game.comUI;

/**
 * Other name of MenuGroup (CityPanel's "announce" group): getPage is the selected item,
 * getLabel the input read as key + state digit ("2" = confirmed).
 */
public class PagedView extends MenuGroup {
    public static byte getPage(String groupName) {
        return getSelectedIndex(groupName);
    }
    public static String getLabel(String groupName, int action) {
        return handleInput(groupName, action);
    }
}

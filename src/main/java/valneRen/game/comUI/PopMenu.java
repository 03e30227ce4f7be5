/*
 * Wraps three MenuGroup calls for a pop-up menu: create forwards to addMenu, selected to
 * getSelectedIndex and bounds to getBounds, each returning its result unchanged.
 */
package valneRen.game.comUI;

/** Other name of MenuGroup (the battle's pop-up menu). */
public class PopMenu extends MenuGroup {
    public static int create(String groupName, int x, int y, int width, int height) {
        return addMenu(groupName, x, y, width, height);
    }

    public static byte selected(String groupName) {
        return getSelectedIndex(groupName);
    }

    public static short[] bounds(String groupName) {
        return getBounds(groupName);
    }
}

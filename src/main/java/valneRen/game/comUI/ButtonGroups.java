/*
 * Renames MenuGroup calls for button groups: open is addGroup, initArea is addMenu and
 * appendButton is addItem, each passing its arguments and any result straight through.
 */
package valneRen.game.comUI;

/** Other name of MenuGroup. */
public class ButtonGroups extends MenuGroup {
    public static int open(String groupName) {
        return addGroup(groupName);
    }

    public static int initArea(String groupName, int x, int y, int width, int height) {
        return addMenu(groupName, x, y, width, height);
    }

    public static void appendButton(String groupName, String itemName) {
        addItem(groupName, itemName);
    }
}

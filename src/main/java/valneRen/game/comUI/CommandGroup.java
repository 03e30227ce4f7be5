/*
 * Names MenuGroup calls for command groups: create with a rect is addMenu, create with a name
 * alone is addGroup, addButton is addItem, getEvent is handleInput and show is drawMenuSimple,
 * each forwarding its arguments and returning whatever the call returns.
 */
package valneRen.game.comUI;

/** Other name of MenuGroup. */
public class CommandGroup extends MenuGroup {
    public static void addButton(String groupName, String itemName) {
        addItem(groupName, itemName);
    }

    public static int create(String groupName, int x, int y, int width, int height) {
        return addMenu(groupName, x, y, width, height);
    }

    public static int create(String groupName) {
        return addGroup(groupName);
    }

    public static String getEvent(String groupName, int action) {
        return handleInput(groupName, action);
    }

    public static void show(String groupName, boolean isActive) {
        drawMenuSimple(groupName, isActive);
    }
}

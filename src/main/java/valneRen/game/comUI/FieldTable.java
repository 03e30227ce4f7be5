package valneRen.game.comUI;

/** Other name of MenuGroup (CityPanel reads a group's input as key + state digit, like MenuGroup.handleInput). */
public class FieldTable extends MenuGroup {
    public static String getField(String groupName, int action) {
        return handleInput(groupName, action);
    }
}

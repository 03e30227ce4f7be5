package valneRen.gameHD.comUI;

/** Other name of CommandGroupTable. */
public class HdButtonGroups extends CommandGroupTable {
    public static int open(String key) {
        return addGroup(key);
    }
}

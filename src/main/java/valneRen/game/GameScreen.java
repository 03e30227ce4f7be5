package valneRen.game;

/** The screen in view and the role selected on it. */
public class GameScreen {
    public static int screenId;
    public static int subScreenId;
    public static long selectedRoleId;
    public static String selectedRoleName = "";
    public static int contentWidth = scriptAPI.core.ScreenInfo.getWidth();
}

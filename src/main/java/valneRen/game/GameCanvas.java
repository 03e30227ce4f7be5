package valneRen.game;

import scriptAPI.core.ScreenInfo;

/**
 * Screen size and the font sizes the guide screens (RoleState) draw with.
 */
public class GameCanvas {

    public static int width = ScreenInfo.getWidth();
    public static int height = ScreenInfo.getHeight();
    public static int taskFont = 16;
    public static int dialogFont = 16;
}

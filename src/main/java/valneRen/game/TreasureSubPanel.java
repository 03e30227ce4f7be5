package valneRen.game;

/** Side step of the treasure menu in RoleManager. */
public class TreasureSubPanel {
    public static void draw() {
        TipPanel.drawFrame(0, 0, 0, scriptAPI.core.ScreenInfo.getWidth(), scriptAPI.core.ScreenInfo.getHeight());
    }
}

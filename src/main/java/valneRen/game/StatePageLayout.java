package valneRen.game;

/** Line spacing and margin of the general state page. */
public class StatePageLayout {
    public static int lineSpacing = scriptAPI.core.Graphics.getFontHeight();
    public static int margin = scriptAPI.core.ScreenInfo.getHeight() * 5 / 320;
}
